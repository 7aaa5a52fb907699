/*
 * Fills the shared text fields inherited from mResources with Indonesian wording, covering login,
 * registration, shop, trading, clan, skill, pet and quest screens. The only entry point, load(),
 * is a flat run of assignments with no branching or input. Each call overwrites the current
 * values, so the texts in effect are those of whichever table's load ran last. Most entries are
 * single strings. Tab and button captions are String arrays split into lines. Several messages are
 * stored as sentence fragments that other code places around a number or name.
 */
package nro;

public final class T3 extends mResources {

    /**
     * Writes every field unconditionally and reads none, so calling it twice gives the same result
     * and is harmless. Nothing is cleared first. A field assigned by another language table but
     * not named here keeps that table's value after this runs, which can leave mixed-language
     * text.
     */
    public static void load() {
        gm = "Apakah Anda ingin mengubah server?";
        chooseDefaultsv = "Pergi ke Whis (Beerus Planet) untuk mempelajari keterampilan";
        winLose = "Saat mencapai kemahiran maksimum, pergi ke Whis (Beerus Planet) untuk meningkatkan keterampilan Anda";
        learnSkill = "Kecakapan";
        // Field names and their texts do not always line up; this one holds an account-deletion
        // label. Find what a screen shows by searching for the field it reads, not by guessing
        // from the name.
        updSkill = "Delete account";
        notiINAPP = "Anda membeli banyak permata hari ini. Mari kita coba lagi besok!";
        notiRuby = "Saat menjual dengan sukses, Anda akan menerima Ruby non Gem. Apakah Anda ingin melanjutkan menyerahkan?";
        equip = "Mengalati";
        unlock = "Unlock";
        radaCard = "Buku koleksi";
        // This text is cut short and ends without punctuation. It reads as the start of a
        // sentence, so any caller has to supply the rest.
        not_enough_money_1 = "Uang tidak";
        functionMaintain1 = "Fungsi dalam maintenance.";
        nhatvatpham = "Yakin ingin memilih barang ini ?";
        tang = "Tingkat";
        den = "bergeser ke";
        kquaVongQuay = "Hasil angka keberuntungan";
        quayso = "Siapa yang harus dipilih";
        gameInfo = "Pemberitahuan";
        useGem = "Auto terlahir kembali";
        autoFunction = "Auto fungsi";
        sure_fusion = "Apakah kamu yakin fusion selamanya dengan muridmu? Kamu akan kehilangan muridmu dan perlengkapan semua murid, dan semua power muridmu kan ditambahkan ke potensial anda";
        fusionForever = "Fusion selama-lamanya";
        // The trailing space is part of the value, so anything appended directly after it is
        // already separated.
        fusion = "Fusion dance ";
        vuilongnhapduthongtin = "Masukkan informasi lengkap";
        choitiep = "Terus";
        gohome = "Pulang";
        status = "Status";
        attack = "Serang";
        defend = "Lindungi";
        follow = "Ikut";
        pet = "Murid";
        maychutathoacmatsong = "Koneksi gagal, harap coba kembali";
        cauhinhthap = "Grafik rendah";
        cauhinhcao = "Grafik tinggi";
        taidulieu = "Download";
        xoadulieu = "Hapus data";
        deletaDataNote = "Kamu harus manghapus data ketika data game error. Setelah selesai manghapus, kamu harus download data lagi untuk bermain.";
        huy = "Batal";
        taidulieudechoi = "Harap download data untuk main";
        combineSpell = "Abracadabra...";
        combineSuccess = "Selamat sayangku";
        combineFail = "Semoga beruntung lain kali sayangku";
        // The one-gem price is written into the text itself. If the actual charge changes, this
        // string and the revive label in DIES must be edited by hand to match.
        fastQuestion = "Apakah kamu ingin ke masa depan dengan 1 gem?";
        remain = "Naikkan kecepatan";
        // turnOnAnalog and turnOffAnalog share one label, as do turnOnSound and turnOffSound. The
        // text alone cannot show which state is active.
        turnOnAnalog = "Analog";
        turnOffAnalog = "Analog";
        analog = "Analog";
        inventory_Pass = "Persediaan Sandi";
        input_Inventory_Pass = "Masukkan password keamanan";
        // These messages and ALERT_PRIVATE_PASS_1/2 only describe a six-character numeric
        // password. Nothing here checks input, so changing the length rule means editing these
        // texts separately.
        input_Inventory_Pass_wrong = "Password keamanan harus berupa 6 angka";
        regNote = "Harap masukkan nomor HP atau email, kemudian masukkan password untuk membuat account baru";
        note = "Kamu akan kehilangan account kamu selamanya jika kamu berganti ke account yang lain. Apakah kamu setuju?";
        REGISTOPROTECT = "Daftar untuk melindungi account";
        finishBomong = "Kamu harus menyelesaikan misi mencari Dragon Ball bintang 6 untuk recharge";
        charger = "Forum and Beli lebih gems";
        napngoc = "Beli lebih gems";
        notYetSell = "Tidak ada item untuk dibeli";
        getUp = "Tekan atas untuk mendapatkan lebih banyak";
        getDown = "Tekan bawah untuk mendapatkan lebih banyak";
        page = "Halaman";
        upTop = "Ke atas";
        // An embedded "\n" splits a caption across two lines. The same applies to every label
        // below that contains one, including those that end in "\n" and so get an empty final
        // line.
        kiguiXu = "Serahkan dengan\ngold";
        kiguiLuong = "Beri dengan gem";
        kiguiXuchat = "Beri dengan gold";
        kiguiLuongchat = "Serahkan dengan\ngem";
        huykigui = "Batal\nmenyerahkan";
        nhantien = "Ambil\nuang";
        daban = "Terjual";
        dangban = "Menjual";
        kigui = "Serahkan";
        turnOnSound = "Swara";
        turnOffSound = "Swara";
        no_enemy = "Tidak ada musuh";
        selectServer2 = "Pilih server";
        rank = "Peringkat";
        // The leading and trailing spaces let this label sit between other text without extra
        // padding.
        active_point = " Active point ";
        REGISTERING = "Mendaftar";
        SENTMSG = "Pesan terkirim, harap tunggu konfirmasi";
        NOSENDMSG = "Pesan tidak bisa dikirim. Harap periksa account anda dan mulai kembali game-nya";
        MOVEFORPET = "User untuk\nmurid";
        sendMsgSuccess = "Pesan terkirim";
        cannotSendMsg = "Pesan tidak bisa dikirim";
        sendGuessMsgSuccess = "Selamat, kamu baru saja berhasil mengirim pesan yang diprediksi.";
        sendMsgFail = "Pengiriman pesan gagal.";
        ALERT_PRIVATE_PASS_1 = "Password harus sepanjang 6 karakter (huruf)";
        ALERT_PRIVATE_PASS_2 = "Masukkan nomor untuk password pribadi saja";
        INPUT_PRIVATE_PASS = "Masukkan password pribadi";
        change_account = "Pilih akun";
        userBlank = "Email atau nomor HP tidak dimasukkan";
        passwordBlank = "Password tidak dimasukkan";
        accTooShort = "Nama account harus lebih panjang dari 5 karakter";
        phoneInvalid = "Nomor HP tidak berlaku. Harap masukkan dengan format berikut: 0912345678 atau 84918765432";
        emailInvalid = "Email tidak berlaku. Harap masukkan seperti format berikut: yournamehere@yahoo.com atau yournamehere@gmail.com";
        registerNewAcc = "Daftarkan account\nbaru\n";
        selectServer = "Pilih\nserver";
        forgetPass = "Lupa pass\n";
        password = "Password";
        String[] accountHint = new String[]{"Tidak memiliki account? Harap", "memilih menu daftar"};
        msg = "Pesan";
        // Two-line captions are stored as two-element arrays. An empty second entry, as here and
        // in chestt, mapp, zonee and memberr, gives a one-line caption in a two-line slot.
        msgg = new String[]{"Pesan", ""};
        no_msg = "Tidak ada pesan";
        cancelAccountProtection = "Apakah kamu ingin membatalkan fungsi perlindungan account";
        plsCheckAcc = "Harap periksa informasi account dengan baik untuk me-recover account. Jika lupa password\n";
        phone = "Nomor HP";
        email = "Email";
        acc = "Acc";
        pwd = "Pwd";
        goToWebForPassword = "Untuk me-recover password harap kunjungi website http://game-portal.example";
        dragon_ball = "Dragon Ball";
        character = "Karakter";
        account = "Account";
        account_server = "Server account";
        char_name_blank = "Nama karakter tidak dimasukkan";
        char_name_short = "Nama karakter terlalu pendek";
        // The limit of 15 appears only as text. It must be kept in step with whatever length check
        // is applied to character names.
        char_name_long = "Nama karakter tidak bisa lebih dari 15 huruf";
        changeNameChar = "Nama karakter harus diganti";
        char_name = "Nama karakter";
        login = "Masuk";
        login2 = "Masuk";
        register = "Daftar";
        REVENGE = "Balas dendam";
        WAIT = "Tunggu";
        PLEASEWAIT = "Harap tunggu";
        CONNECTING = "Menyambung";
        downloading_data = "Downloading ";
        pls_restart_game_error = "Error! Harap ulang kembali game.";
        error = "Error!";
        change_zone = "Ubah zona";
        select_zone = "Pilih zona";
        website = "Website\nforum";
        server = "Server";
        String[] menuTabs = new String[]{"Inventory", "Kriya", "Potential", "Info", "Perlengkapan"};
        // Index 0 is empty, so the real labels start at index 1. Keep that slot in place, or the
        // later entries shift down by one.
        MENUME = new String[]{"", "Planit:", "Rambut:"};
        // Three entries, in the same order as the three rows of hairStyleName below.
        MENUGENDER = new String[]{"Earth", "Namekian", "Saiyan"};
        // Ten menu actions. Order matters wherever an index picks one: inserting an entry moves
        // every later action to a new position.
        CHAR_ORDER = new String[]{"Tantangan", "Praktek", "PK", "Tambah teman", "Undang clan", "Recover", "Informasi",
                "Chat pribadi", "Undang ke clan", "Blok undangan ke clan"};
        // mainTab2 inserts a Clan tab at index 3, pushing Function from index 3 to 4. Code that
        // picks a tab by number must know which of the two arrays is in use. Each tab is a pair of
        // lines, with hyphenated halves of one word.
        mainTab1 = new String[][]{{"Quest", ""}, {"Inven-", "tory"}, {"Skill", ""}, {"Func-", "tion"}};
        mainTab2 = new String[][]{{"Quest", ""}, {"Inven-", "tory"}, {"Skill", ""}, {"Clan", ""}, {"Func-", "tion"}};
        // The pet tab set with three entries includes Inventory. petMainTab2 drops it and keeps
        // only the first two, at the same indices.
        petMainTab = new String[][]{{"Dis-", "ciple"}, {"Status", ""}, {"Inven-", "tory"}};
        petMainTab2 = new String[][]{{"Dis-", "ciple"}, {"Status", ""}};
        // Ten slots, of which only the first five are filled: Q W E R T here, keypad digits 7 8 9
        // 1 3 in key_skill. Slots 5 to 9 stay empty, so both arrays keep length 10.
        key_skill_qwerty = new String[]{"Tambah\nQ", "Tambah\nW", "Tambah\nE", "Tambah\nR", "Tambah\nT", "", "", "", "",
                ""};
        key_skill = new String[]{"Tambah\n7", "Tambah\n8", "Tambah\n9", "Tambah\n1", "Tambah\n3", "", "", "", "", ""};
        SKILL_FAIL = "Teknik seranganmu tidak menambah point";
        HP_EMPTY = "Senzu Bean habis. Datang kembali untuk mengambil lagi";
        ZONE_HERE = "Kamu sudah di daerah ini";
        // Five pieces of a quest-location sentence. The first three surround a name and a place
        // ("find X at Y to receive the quest"), and the last two form the all-quests-complete
        // notice.
        DES_TASK = new String[]{"Fenemukan", "di", "untuk menerima quest.",
                "Kamu telah menyelesaikan semua quest di versi ini", "harap menunggu versi yang akan datang."};
        // Four death-screen entries: a heading, a wait option, return home, and a paid revive. The
        // cost is embedded in the last one after a line break.
        DIES = new String[]{"Darah habis", "Tunggu", "Kembali ke rumah", "Revive sekarang\n(1 gem)"};
        String[] mapTabs = new String[]{"Peta", "Penca\n-rian", "Clan"};
        // Seventeen tips, and some of them carry on the previous entry's sentence. For example,
        // the Senzu tree entry is followed by "even while offline", and the three-day login
        // warning is followed by the power-loss clause. Reordering or removing single entries
        // breaks those pairs apart.
        tips = new String[]{"Minta dari teman clanmu", "Semua skill bisa dipelajari dengan gratis di Kame-Sennin",
                "Jika kamu mempunya potential points yang cukup",
                "Kamu tidak bisa terbang atau menggunakan skill jika KI habis",
                "Serang monster dengan teman clan akan mendapatkan potential points lebih daripada latihan sendiri",
                "Berlatih bersama teman di zona yang tepat akan memberi potential points lebih daripada menyerang monster",
                "Saat diupgrade", "Senzu bean akan mengisi lebih banyak HP dan KI",
                "Log in setiap hari untuk mendapatkan Gem gratis",
                "Paha ayam akan mengisi HP dan KI sebanyak 100%. Tomat mengisi 100% KI. Wortel mengisi 100% HP.",
                "Pohon Senzu Bean akan berbuah secara berkala", "meskipun kamu offline",
                "Jika kamu tidak log in dalam 3 hari", "powermu akan menurun karena kemalasanmu",
                "Kekuatanmu akan berkurang saat menyerang monster", "tapi akan bertambah jika kamu berhenti",
                "Kehabisan Gem? Cari NPC Bora"};
        TASK_INPUT_CLASS = "Setelah bergabung di kelas, kamu akan menerima quest dari Kepala Sekolah";
        SERI_NUM = "Nomor seri";
        CARD_CODE = "Kode kartu";
        pay_card = "Pay Vina, Mobi, Viettel, VTC";
        pay_card2 = "Kartu bayar";
        serial_blank = "Harap masukkan nomor seri";
        card_code_blank = "Harap masukkan kode kartu";
        // Short suffixes for large amounts, such as an amount shown as a count of "bil" or "mil".
        // They carry no leading space.
        billion = "bil";
        million = "mil";
        MENU = "Menu";
        CLOSE = "Tutup";
        DELETE = "Clear";
        CONTINUE = "Lanjut";
        USE = "Pakai";
        YES = "Ya";
        NO = "Tidak";
        EXIT = "Keluar";
        CHAT = "Chat";
        OK = "OK";
        remember = "Ingat";
        ACCEPT = "Terima";
        CANCEL = "Batal";
        SELECT = "Pilih";
        enter = "Enter";
        open_link = "Buka link";
        NEWCHAR = "Karakter baru";
        BACK = "Kembali";
        KILL = "Bunuh";
        KILLBOSS = "Bunuh boss";
        // Currency names are lower-case so they can follow a number in running text. RUBY sits
        // alongside the two older currencies.
        XU = "gold";
        LUONG = "gem";
        RUBY = "ruby";
        PK_NOW = "PK Point kamu adalah";
        CUU_SAT = "menyerangmu";
        NOT_ENOUGH_MP = "Tidak cukup KI";
        you_receive = "Kamu menerima";
        LEARN_SKILL = "Kamu telah mempelajari";
        friend = "Teman";
        enemy = "Musuh";
        no_friend = "Tidak ada teman";
        chat_world = "World chat";
        change_flag = "Ganti bendera";
        option = "Pilihan";
        increase_vga = "Naikkan resolusi (device kuat)";
        decrease_vga = "Turunkan resolusi (device lemah)";
        serverchat_off = "Kabar Server";
        aura_on = "Aura khusus";
        aura_on2 = "Aura daya";
        x1Screen = "Layar kecil";
        x2Screen = "Layar besar";
        changeSizeScreen = "Apakah kamu ingin keluar untuk merubah ukuran layar?";
        chest = "Peti";
        chestt = new String[]{"Peti", ""};
        // Words are split across the two lines with a hyphen on the first half, so a caption fits
        // a narrow tab. Keep the halves joined in the right order when editing.
        inventory = new String[]{"Inven-", "taris"};
        combine = new String[]{"mengga-", "bungkan"};
        mapp = new String[]{"Peta", ""};
        item_give = new String[]{"membe-", "rikan"};
        item_receive = new String[]{"mene-", "rima"};
        zonee = new String[]{"Zona", ""};
        zone = "Zona";
        map = "Peta";
        item_receive2 = "Terima item";
        give_upper = "Terima";
        receive_upper = "Terima semua";
        // Each of these ends with "\n", so whatever is appended after it starts on a new line. The
        // texts held under these three names are shifted relative to their names: each one's
        // wording matches the next name.
        receive_all = "Pergi ke titik berkedip di peta untuk pencarian";
        go_to_quest = "Hanya untuk Bumi\n";
        from_earth = "Hanya untuk Namekian\n";
        from_namec = "Hanya untuk Saiyan\n";
        pow_request = "Power dibutuhkan";
        your_pow = "Power kamu";
        used = "Dipakai";
        place = "tempat";
        UPGRADE = "Upgrade";
        UPGRADING = "Sedang mengupgrade";
        make_shortcut = "Tambahkan\nShort cut";
        into_place = "di\ntempat";
        move_to_chest = "Pindahkan ke peti";
        move_to_chest2 = "Pindahkan ke peti";
        saying = "Chat";
        miss = "Meleset";
        donate = "Sumbang";
        receive = "Terima";
        press_twice = "Tekan dua kali";
        can_harvest = "Bisa memanen";
        // The opening parenthesis is left open. The caller is expected to append a count or name
        // and close it. The qwerty variant differs only in the key it names.
        do_accept_qwerty = "Tekan Y untuk terima (";
        do_accept = "Tekan # untuk terima (";
        plsRestartGame = "Harap ulangi game";
        is_online = "Online";
        is_offline = "Offline";
        make_friend = "Berteman";
        chat_player = "Chat dengan pemain";
        chat_with = "Chat dengan";
        clan_capsuledonate = "Capsule Donate";
        clan_capsuleself = "Personal Capsule";
        clan_point = "Clan's Capsule";
        give_pea = "Berikan bean";
        receive_pea = "Terima bean";
        request_pea = "Minta bean";
        time = "waktu";
        received = "Diterima";
        power = "Power";
        join_date = "Tanggal bergabung";
        clan_leader = "Pemimpin Clan";
        clan_coleader = "Wakil pemimpin clan";
        power_point = "Power points";
        member = "Anggota";
        memberr = new String[]{"Anggota", ""};
        chatClan = new String[]{"Chat", "clan"};
        leaveClan = new String[]{"Menin-", "ggalkan"};
        createClan = new String[]{"Memb-", "uat"};
        findClan = new String[]{"Mene-", "mukan"};
        // Single-element arrays, unlike the two-line caption pairs around them. Code that reads
        // index 1 from these would go past the end.
        khau_hieuu = new String[]{"Slogan"};
        bieu_tuongg = new String[]{"Icon"};
        request_pea2 = new String[]{"Permintaan", "kacang"};
        level = "Level";
        clan_birthday = "Ulang tahun clan";
        clan_list = "Daftar clan";
        not_join_clan = "Tidak bergabung dengan clan";
        // Five lines of the empty-clan notice, shown in order. They make two sentences split
        // mid-phrase.
        clanEmpty = new String[]{"Kamulah satu-satunya", "anggota klan ini", "Seseorang bisa meminta untuk bergabung",
                "Kamu bisa memilih pemain lain", "untuk mengundang mereka ke clan"};
        input_clan_name = "Masukkan nama clan";
        clan_name = "Nama clan";
        chat_clan = "Chat clan";
        input_clan_name_to_create = "Masukkan nama clan yang ingin kamu buat";
        input_clan_slogan = "Masukkan slogan clan";
        do_u_want_join_clan = "Apakah kamu ingin bergabung dengan clan?";
        select_clan_icon = "Pilih icon clan";
        request_join_clan = "Permintaan bergabung ke clan";
        view_clan_member = "Lihat anggota clan";
        create_clan_co_leader = "Memerintah wakil pemimpin\n";
        create_clan_leader = "Memerintah pemimpin\n";
        disable_clan_mastership = "Bubarkan";
        kick_clan_mem = "Keluarkan anggota";
        clan_name_blank = "Harap masukkan nama clan";
        clan_slogan_blank = "Harap masukkan slogan clan";
        cannot_find_clan = "Tidak bisa menemukan clan";
        ago = "lalu";
        findingClan = "Mencari clan";
        trade = "Bertukar";
        not_lock_trade = "Tidak mengunci transaksi";
        not_lock_trade_upper = "Transaksi tidak terkunci";
        locked_trade = "Transaksi terkunci";
        locked_trade_upper = "Transaksi dikunci";
        lock_trade = "Kunci transaksi";
        wait_opp_lock_trade = "Menunggu lawan mengunci transaksi";
        press_done = "Tekan 'Selesai'";
        done = "Selesai";
        opponent = "Lawan";
        you = "Kamu";
        mlock = "Kunci";
        money_trade = "Jumlah Transaksi";
        GETOUT = "Keluar";
        MOVEOUT = "Tinggalkan";
        SALE = "Jual";
        input_money_to_trade = "Masukkan uang untuk bertransaksi";
        input_money = "Masukkan uang";
        input_money_wrong = "Jumlah salah, harap ulang kembali";
        not_enough_money = "Uang tidak cukup, harap ulang kembali";
        input_quantity_to_trade = "Masukkan jumlah yang hendak ditukarkan";
        input_quantity = "Masukkan jumlah";
        input_quantity_wrong = "Jumlah salah, harap ulang kembali";
        already_has_item = "Kamu telah memiliki item ini";
        unlock_item_to_trade = "Harap diunlock sebelum bertukar item ini";
        root = "Dasar";
        need = "butuh";
        need_upper = "Butuh";
        free = "Bebas";
        select_item = "Pilih item";
        random = "Acak";
        say_hello = "Halo!";
        say_wat_do_u_want_to_buy = "Apa yang ingin kamu beli?";
        say_wat_do_u_want_to_buy2 = "Apa yang ingin kamu pelajari?";
        do_u_sure_to_trade = "Apakah kamu yakin ingin bertukar dengan item ini?";
        learn_with = "Belajar dengan";
        buy_with = "Beli dengan";
        can_not_do_when_die = "Kamu tidak bisa melakukan ini saat mati";
        use_for_combine = "Gunakan untuk kombinasi";
        use_for_trade = "Gunakan untuk bertukar";
        not_enough_luong_world_channel = "Tidak cukup gem untuk chat di world channel";
        world_channel_5_luong = "Chat di world channel (5 gem)";
        want_to_trade = "ingin bertukar dengan kamu, terima?";
        // A two-part message: this field opens the sentence and hasJustUpgrade supplies the
        // connecting word, so the item and level go around them.
        hasJustUpgrade1 = "Kamu baru saja mengupgrade";
        hasJustUpgrade = "ke";
        potential_to_learn = "potential untuk Master untuk belajar";
        potential_to_learn_tuyetKi = "potential untuk Whis untuk belajar";
        potential_point = "Potential points";
        achievement_point = " Achievement point ";
        increase = "bertambah";
        increase_upper = "Bertambah";
        // Split sentence: the player's point count goes between part 1 and part 2. Neither part
        // has padding spaces at the join.
        not_enough_potential_point1 = "Kamu hanya memiliki";
        not_enough_potential_point2 = "potential points. Mari latihan lagi untuk mendapatkannya.";
        // A three-part question. Part 1, then a number, part 2, then a target text from the four
        // lines that follow, which all start lower-case to continue the sentence.
        use_potential_point_for1 = "Apakah kamu ingin menggunakan";
        use_potential_point_for2 = "potential pts untuk ditambahkan";
        for_HP = "untuk HP?";
        for_KI = "untuk KI?";
        for_hit_point = "untuk serangan?";
        for_crit = "untuk critical?";
        // A split tip. Uron1 and Uron2 surround a point amount, and Uron3 is a separate follow-up
        // sentence.
        can_buy_from_Uron1 = "Saat kamu punya";
        can_buy_from_Uron2 = "potential points, kamu bisa meng-upgrade dengan gratis";
        can_buy_from_Uron3 = "Disamping itu kamu bisa membeli resep di Uron untuk belajar dengan cepat";
        HP = "HP";
        KI = "KI";
        hit_point = "Serang";
        armor = "Armor";
        vitality = "Vitality";
        critical = "Critical";
        cap_do = "Level";
        KI_consume = "Pemakaian KI:";
        cooldown = "Tenang";
        max_level_reach = "Level maksimum tercapai";
        next_level_require = "Level berikut dibutuhkan";
        potential = "potential";
        not_learn = "Belum dipelajari";
        learn_require = "Butuh";
        learn = "Belajar";
        // Trailing clauses that start lower-case, so they can follow a cost such as a
        // potential-point amount.
        to_gain_20hp = "untuk mendapatkan 20 HP";
        to_gain_20mp = "untuk mendapatkan 20 MP";
        to_gain_1pow = "untuk mendapatkan 1 power point";
        // A 3 by 3 table of hair-style names. The row is chosen by race, in MENUGENDER order, and
        // the column by style. Adding a style means extending every row to the same length.
        hairStyleName = new String[][]{{"Gohan", "Krillin", "Yamcha"}, {"Dende", "Piccolo", "Kami"},
                {"Vegeta", "Raditz", "Kakarot"}};
        quest_place = "Tempat quest";
        no_mission = "Kamu tidak memiliki quest.";
        reward_mission = "Hadiah karena selesai";
        achievement_mission = "Quest achievement";
        trangbi = "Perlengkapan";
        wat_do_u_want = "Apa yang ingin kamu lakukan";
        // off and on hold the same word, so the toggle state must be shown some other way than by
        // this text.
        off = "Pilih";
        on = "Pilih";
        select_map = "Pilih tujuanmu";
        onPlease = "OK untuk menonaktifkan Dunia Saluran";
        offPlease = "OK untuk menyalakan world channel";
        playNew = "Game baru";
        playAcc = "Account bermain";
        // The final assignment. Any new field added to the table needs its own line in this
        // method, or it keeps its earlier value.
        nhanngoc = "Tidak mendaftar belum";
    }
}
