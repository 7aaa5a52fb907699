package nro;

public final class ItemOptionTemplate {

    public int id;
    /**
     * The option's text, with # where its parameter goes.
     */
    public String name;
}
