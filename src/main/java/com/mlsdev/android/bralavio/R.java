package com.mlsdev.android.bralavio;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int countries=0x7f060002;
        public static final int languages=0x7f060001;
        public static final int languages_for_local_settings=0x7f060000;
        public static final int usa_states=0x7f060003;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02001b;
        public static final int ic_status_bar=0x7f020035;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int buffering_status_bar_message_string=0x7f070006;
        public static final int buffering_status_message_string=0x7f070005;
        public static final int paused_status_bar_message_string=0x7f070004;
        public static final int paused_status_message_string=0x7f070003;
        public static final int playing_status_bar_message_string=0x7f070002;
        public static final int playing_status_message_string=0x7f070001;
    }
}
