package com.qw.soul;

/**
 * Class containing resource identifiers parsed from {@code strings.xml}.
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int permission_calender = 2131755257;
        public static final int permission_call = 2131755258;
        public static final int permission_camera = 2131755259;
        public static final int permission_contact = 2131755260;
        public static final int permission_jump_failed = 2131755261;
        public static final int permission_location = 2131755262;
        public static final int permission_microphone = 2131755263;
        public static final int permission_phone_status = 2131755264;
        public static final int permission_sensor = 2131755266;
        public static final int permission_sms = 2131755267;
        public static final int permission_storage = 2131755268;
        public static final int permission_undefined = 2131755269;
    }

}
