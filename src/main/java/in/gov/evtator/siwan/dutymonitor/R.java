package in.gov.evtator.siwan.dutymonitor;

public final class R {
    private R() {
    }

    public static final class color {
        public static int gold = 2131034216;
        public static int india_green = 2131034219;
        public static int ink = 2131034220;
        public static int navy = 2131034875;
        public static int navy_2 = 2131034876;
        public static int paper = 2131034879;
        public static int saffron = 2131034890;
        public static int whatsapp = 2131034903;
        public static int white = 2131034904;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_emblem_navy = 2131165305;
        public static int ic_app = 2131165340;
        public static int ic_bihar_logo = 2131165342;
        public static int tricolor = 2131165436;

        private drawable() {
        }
    }

    public static final class id {
        public static int address = 2131230791;
        public static int appVersion = 2131230803;
        public static int btnBack = 2131230822;
        public static int btnCall = 2131230823;
        public static int btnCamera = 2131230824;
        public static int btnGallery = 2131230825;
        public static int btnLogin = 2131230826;
        public static int btnLogout = 2131230827;
        public static int btnMedia = 2131230828;
        public static int btnMyDuties = 2131230829;
        public static int btnMyMedia = 2131230830;
        public static int btnPhoto = 2131230831;
        public static int btnSend = 2131230832;
        public static int btnStop = 2131230833;
        public static int btnVideo = 2131230834;
        public static int caption = 2131230839;
        public static int dutySpinner = 2131230907;
        public static int empty = 2131230917;
        public static int hint = 2131230957;
        public static int list = 2131230989;
        public static int locationSpinner = 2131230992;
        public static int meta = 2131231020;
        public static int mobile = 2131231023;
        public static int officer = 2131231074;
        public static int officerSpinner = 2131231075;
        public static int password = 2131231101;
        public static int preview = 2131231113;
        public static int previewImage = 2131231114;
        public static int previewVideo = 2131231115;
        public static int processionSpinner = 2131231116;
        public static int refresh = 2131231122;
        public static int status = 2131231187;
        public static int subtitle = 2131231192;
        public static int thumb = 2131231224;
        public static int timer = 2131231226;
        public static int title = 2131231227;
        public static int welcome = 2131231259;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_alarm_stop = 2131427356;
        public static int activity_dm_home = 2131427357;
        public static int activity_login = 2131427358;
        public static int activity_media_gallery = 2131427359;
        public static int activity_media_send = 2131427360;
        public static int activity_officer_home = 2131427361;
        public static int item_duty_card = 2131427380;
        public static int item_media = 2131427381;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_DutyMonitor = 2131755559;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131886080;
        public static int network_security_config = 2131886081;

        private xml() {
        }
    }
}
