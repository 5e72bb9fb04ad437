package com.dalbedex.loewe.smartaudio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int cover_slide_in = 0x7f040000;
        public static final int cover_slide_out = 0x7f040001;
        public static final int delete_button_slide_in = 0x7f040002;
        public static final int delete_button_slide_out = 0x7f040003;
        public static final int falldown_anim = 0x7f040004;
        public static final int go_up_anim = 0x7f040005;
        public static final int slide_in = 0x7f040006;
        public static final int slide_out = 0x7f040007;
    }
    public static final class animator {
        public static final int flip_left_in = 0x7f050000;
        public static final int flip_left_out = 0x7f050001;
        public static final int flip_right_in = 0x7f050002;
        public static final int flip_right_out = 0x7f050003;
    }
    public static final class array {
        public static final int countries = 0x7f060002;
        public static final int dashboard_menu_titles = 0x7f060007;
        public static final int genre_titles = 0x7f060005;
        public static final int languages = 0x7f060001;
        public static final int languages_codes = 0x7f060004;
        public static final int languages_for_local_settings = 0x7f060000;
        public static final int localstore_menu_titles = 0x7f060006;
        public static final int netradio_menu_titles = 0x7f060009;
        public static final int settings_menu_titles = 0x7f060008;
        public static final int usa_states = 0x7f060003;
    }
    public static final class attr {
        public static final int click_remove_id = 0x7f010010;
        public static final int collapsed_height = 0x7f010000;
        public static final int drag_enabled = 0x7f01000a;
        public static final int drag_handle_id = 0x7f01000e;
        public static final int drag_scroll_start = 0x7f010001;
        public static final int drag_start_mode = 0x7f01000d;
        public static final int drop_animation_duration = 0x7f010009;
        public static final int fling_handle_id = 0x7f01000f;
        public static final int float_alpha = 0x7f010006;
        public static final int float_background_color = 0x7f010003;
        public static final int max_drag_scroll_speed = 0x7f010002;
        public static final int remove_animation_duration = 0x7f010008;
        public static final int remove_enabled = 0x7f01000c;
        public static final int remove_mode = 0x7f010004;
        public static final int slide_shuffle_speed = 0x7f010007;
        public static final int sort_enabled = 0x7f01000b;
        public static final int subtitle = 0x7f010013;
        public static final int title = 0x7f010012;
        public static final int track_drag_sort = 0x7f010005;
        public static final int use_default_controller = 0x7f010011;
    }
    public static final class color {
        public static final int loewe_grey = 0x7f090003;
        public static final int loewe_red = 0x7f090001;
        public static final int loewe_white = 0x7f090002;
        public static final int sectionheaderrBG = 0x7f090000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0a0000;
        public static final int activity_vertical_margin = 0x7f0a0001;
        public static final int main_container_margin = 0x7f0a0003;
        public static final int testdim = 0x7f0a0002;
    }
    public static final class drawable {
        public static final int arrow = 0x7f020000;
        public static final int background = 0x7f020001;
        public static final int bluetooth = 0x7f020002;
        public static final int border_shape = 0x7f020003;
        public static final int buttons_list = 0x7f020004;
        public static final int buttons_play = 0x7f020005;
        public static final int dashboard = 0x7f020006;
        public static final int delete = 0x7f020007;
        public static final int deleteall = 0x7f020008;
        public static final int draghandle = 0x7f020009;
        public static final int eye = 0x7f02000a;
        public static final int ic_add_list = 0x7f02000b;
        public static final int ic_alben = 0x7f02000c;
        public static final int ic_arrow = 0x7f02000d;
        public static final int ic_arrow_pressed = 0x7f02000e;
        public static final int ic_blankcover = 0x7f02000f;
        public static final int ic_bluetooth = 0x7f020010;
        public static final int ic_bluetooth_active = 0x7f020011;
        public static final int ic_bluetooth_pressed = 0x7f020012;
        public static final int ic_dashboard = 0x7f020013;
        public static final int ic_dashboard_pressed = 0x7f020014;
        public static final int ic_deleteall = 0x7f020015;
        public static final int ic_deleteall_pressed = 0x7f020016;
        public static final int ic_draghandle = 0x7f020017;
        public static final int ic_draghandle_pressed = 0x7f020018;
        public static final int ic_info = 0x7f020019;
        public static final int ic_info_pressed = 0x7f02001a;
        public static final int ic_launcher = 0x7f02001b;
        public static final int ic_loeschen = 0x7f02001c;
        public static final int ic_loeschen_pressed = 0x7f02001d;
        public static final int ic_logo = 0x7f02001e;
        public static final int ic_logo_ = 0x7f02001f;
        public static final int ic_mini_play = 0x7f020020;
        public static final int ic_mini_queue = 0x7f020021;
        public static final int ic_mute = 0x7f020022;
        public static final int ic_mute_pressed = 0x7f020023;
        public static final int ic_pause = 0x7f020024;
        public static final int ic_pause_pressed = 0x7f020025;
        public static final int ic_play = 0x7f020026;
        public static final int ic_play_list = 0x7f020027;
        public static final int ic_play_pressed = 0x7f020028;
        public static final int ic_queue = 0x7f020029;
        public static final int ic_queue_pressed = 0x7f02002a;
        public static final int ic_repeat = 0x7f02002b;
        public static final int ic_repeat1 = 0x7f02002c;
        public static final int ic_repeat_pressed = 0x7f02002d;
        public static final int ic_seekslider = 0x7f02002e;
        public static final int ic_shuffle = 0x7f02002f;
        public static final int ic_shuffle_pressed = 0x7f020030;
        public static final int ic_skipbw = 0x7f020031;
        public static final int ic_skipbw_pressed = 0x7f020032;
        public static final int ic_skipffw = 0x7f020033;
        public static final int ic_skipffw_pressed = 0x7f020034;
        public static final int ic_status_bar = 0x7f020035;
        public static final int ic_trash = 0x7f020036;
        public static final int ic_trash_pressed = 0x7f020037;
        public static final int ic_volume = 0x7f020038;
        public static final int ic_volume_pressed = 0x7f020039;
        public static final int info = 0x7f02003a;
        public static final int listelement = 0x7f02003b;
        public static final int loewe_smartaudiologo = 0x7f02003c;
        public static final int logo = 0x7f02003d;
        public static final int progress = 0x7f02003e;
        public static final int queue = 0x7f02003f;
        public static final int repeat_all = 0x7f020040;
        public static final int repeat_off = 0x7f020041;
        public static final int repeat_one = 0x7f020042;
        public static final int searchbox = 0x7f020043;
        public static final int seekbar = 0x7f020044;
        public static final int seekbar_bg = 0x7f020045;
        public static final int seekbg = 0x7f020046;
        public static final int selectedgradient = 0x7f020047;
        public static final int shuffle = 0x7f020048;
        public static final int skipbw = 0x7f020049;
        public static final int skipfwd = 0x7f02004a;
        public static final int trash = 0x7f02004b;
        public static final int volume = 0x7f02004c;
    }
    public static final class id {
        public static final int action_bar = 0x7f080016;
        public static final int actionbar_left_imageview = 0x7f08000b;
        public static final int actionbar_logo_imageview = 0x7f08000c;
        public static final int actionbar_right_imageview = 0x7f08000f;
        public static final int actionbar_subtitle_textview = 0x7f08000d;
        public static final int actionbar_title_textview = 0x7f08000e;
        public static final int album_header_playallnow_button = 0x7f08003c;
        public static final int album_header_queueallnow_button = 0x7f08003b;
        public static final int available_devices_label = 0x7f080009;
        public static final int bluetooth_bonded_device_list = 0x7f080008;
        public static final int bluetooth_device_connection_status = 0x7f080036;
        public static final int bluetooth_device_list = 0x7f08000a;
        public static final int bluetooth_device_name = 0x7f080035;
        public static final int bonded_devices_label = 0x7f080007;
        public static final int clickRemove = 0x7f080000;
        public static final int content = 0x7f080013;
        public static final int flingRemove = 0x7f080001;
        public static final int impressum_body_textview = 0x7f080010;
        public static final int impressum_version_textview = 0x7f080011;
        public static final int infobar = 0x7f080020;
        public static final int iv_caption = 0x7f080017;
        public static final int line = 0x7f080018;
        public static final int listview_actionbar = 0x7f080012;
        public static final int main_fragment = 0x7f080005;
        public static final int onDown = 0x7f080002;
        public static final int onLongPress = 0x7f080004;
        public static final int onMove = 0x7f080003;
        public static final int player_actionbar = 0x7f08001d;
        public static final int player_bluetooth_button = 0x7f080028;
        public static final int player_container = 0x7f08001c;
        public static final int player_cover_container = 0x7f08001e;
        public static final int player_cover_imageview = 0x7f08001f;
        public static final int player_current_duration_textview = 0x7f080022;
        public static final int player_mini = 0x7f080006;
        public static final int player_mini_next_button = 0x7f08002c;
        public static final int player_mini_play_pause_button = 0x7f08002e;
        public static final int player_mini_play_pause_placeholder = 0x7f08002b;
        public static final int player_mini_player_open_button = 0x7f080029;
        public static final int player_mini_previous_button = 0x7f08002a;
        public static final int player_mini_queue_open_button = 0x7f08002d;
        public static final int player_mute_button = 0x7f080026;
        public static final int player_progress_seekbar = 0x7f080024;
        public static final int player_repeat_button = 0x7f080021;
        public static final int player_shuffle_button = 0x7f080025;
        public static final int player_total_duration_textview = 0x7f080023;
        public static final int player_volume_seekbar = 0x7f080027;
        public static final int progressbar = 0x7f080015;
        public static final int queue_actionbar = 0x7f080030;
        public static final int queue_container = 0x7f08002f;
        public static final int queue_edit_container = 0x7f080031;
        public static final int queue_edit_count_textview = 0x7f080033;
        public static final int queue_edit_deleteall_imagebutton = 0x7f080034;
        public static final int queue_edit_imageview = 0x7f080032;
        public static final int row_album_header_album_textview = 0x7f080038;
        public static final int row_album_header_artist_textview = 0x7f080039;
        public static final int row_album_header_cover_imageview = 0x7f080037;
        public static final int row_album_header_info_textview = 0x7f08003a;
        public static final int row_left_anchor = 0x7f080048;
        public static final int row_queue_animation_container = 0x7f08003e;
        public static final int row_queue_artist_textview = 0x7f080042;
        public static final int row_queue_container = 0x7f08003d;
        public static final int row_queue_cover_imageview = 0x7f080040;
        public static final int row_queue_delete_container = 0x7f080043;
        public static final int row_queue_handle_imageview = 0x7f08003f;
        public static final int row_queue_track_textview = 0x7f080041;
        public static final int row_simple_first_textview = 0x7f080045;
        public static final int row_simple_imageview = 0x7f080044;
        public static final int row_simple_second_textview = 0x7f080046;
        public static final int row_simple_third_textview = 0x7f080047;
        public static final int row_track_length = 0x7f08004a;
        public static final int row_track_title = 0x7f080049;
        public static final int searchbox = 0x7f080014;
        public static final int tv_caption = 0x7f080019;
        public static final int tv_code = 0x7f08001b;
        public static final int tv_description = 0x7f08001a;
    }
    public static final class integer {
        public static final int card_flip_time_full = 0x7f0b0000;
        public static final int card_flip_time_half = 0x7f0b0001;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int activity_splash = 0x7f030001;
        public static final int dialog_bluetooth_device_picker = 0x7f030002;
        public static final int layout_actionbar = 0x7f030003;
        public static final int layout_impressum = 0x7f030004;
        public static final int layout_listview = 0x7f030005;
        public static final int layout_listview_track = 0x7f030006;
        public static final int layout_netradio_registration = 0x7f030007;
        public static final int layout_player = 0x7f030008;
        public static final int layout_player_mini = 0x7f030009;
        public static final int layout_queue = 0x7f03000a;
        public static final int row_bluetooth_device = 0x7f03000b;
        public static final int row_header = 0x7f03000c;
        public static final int row_header_with_buttons = 0x7f03000d;
        public static final int row_queue = 0x7f03000e;
        public static final int row_simple = 0x7f03000f;
        public static final int row_simple_menu = 0x7f030010;
        public static final int row_simple_stack = 0x7f030011;
        public static final int row_track = 0x7f030012;
    }
    public static final class plurals {
        public static final int album_detail_third = 0x7f0c0008;
        public static final int albums_track_count = 0x7f0c0007;
        public static final int artist_count_albums = 0x7f0c0005;
        public static final int artist_count_tracks = 0x7f0c0006;
        public static final int genre_count_album = 0x7f0c0001;
        public static final int genre_count_artists = 0x7f0c0000;
        public static final int genre_count_track = 0x7f0c0002;
        public static final int playlist_detail_track_count = 0x7f0c000a;
        public static final int playlist_list_track_count = 0x7f0c000b;
        public static final int queue_count = 0x7f0c0003;
        public static final int queue_delete_all = 0x7f0c0004;
        public static final int tracks_headline_count = 0x7f0c0009;
    }
    public static final class string {
        public static final int _empty = 0x7f070008;
        public static final int album_detail_title = 0x7f070011;
        public static final int album_list_title = 0x7f070012;
        public static final int albums_track_first = 0x7f070013;
        public static final int app_name = 0x7f070000;
        public static final int artist_detail_title = 0x7f07000f;
        public static final int artist_list_title = 0x7f070010;
        public static final int bluetooth_available_devices = 0x7f07001b;
        public static final int bluetooth_connected = 0x7f07001d;
        public static final int bluetooth_connecting = 0x7f07001e;
        public static final int bluetooth_disconnected = 0x7f07001f;
        public static final int bluetooth_disconnecting = 0x7f070020;
        public static final int bluetooth_pairing = 0x7f070021;
        public static final int bluetooth_pairing_unavailable = 0x7f070022;
        public static final int bluetooth_parining_devices = 0x7f07001c;
        public static final int buffering_status_bar_message_string = 0x7f070006;
        public static final int buffering_status_message_string = 0x7f070005;
        public static final int com_crashlytics_android_build_id = 0x7f070007;
        public static final int dashboard_menu_title = 0x7f070025;
        public static final int genre_detail_title = 0x7f07000c;
        public static final int genre_list_title = 0x7f07000b;
        public static final int genre_unknown = 0x7f07000d;
        public static final int impressum_text = 0x7f070018;
        public static final int impressum_title = 0x7f070017;
        public static final int impressum_unknown = 0x7f07001a;
        public static final int impressum_version = 0x7f070019;
        public static final int localstore_menu_subtitle = 0x7f070023;
        public static final int localstore_menu_title = 0x7f070024;
        public static final int netradio_menu_title = 0x7f070027;
        public static final int paused_status_bar_message_string = 0x7f070004;
        public static final int paused_status_message_string = 0x7f070003;
        public static final int playing_status_bar_message_string = 0x7f070002;
        public static final int playing_status_message_string = 0x7f070001;
        public static final int playlist_detail_title = 0x7f070015;
        public static final int playlist_list_title = 0x7f070016;
        public static final int popular_title = 0x7f07002b;
        public static final int pref_impressum = 0x7f070031;
        public static final int pref_queue = 0x7f07002d;
        public static final int pref_queue_position = 0x7f07002e;
        public static final int pref_repeat = 0x7f070030;
        public static final int pref_shuffle = 0x7f07002f;
        public static final int queue_delete = 0x7f07000e;
        public static final int search = 0x7f07002c;
        public static final int services_title = 0x7f070028;
        public static final int settings_menu_title = 0x7f070026;
        public static final int settings_netradio_text = 0x7f070029;
        public static final int settings_netradio_title = 0x7f07002a;
        public static final int splash_subtitle = 0x7f07000a;
        public static final int splash_title = 0x7f070009;
        public static final int tracks_title = 0x7f070014;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0d0000;
        public static final int AppTheme = 0x7f0d0001;
        public static final int Loewe = 0x7f0d0002;
        public static final int Loewe_SeekBar = 0x7f0d0003;
        public static final int Loewe_TextView = 0x7f0d0004;
        public static final int Loewe_TextView10 = 0x7f0d0007;
        public static final int Loewe_TextView10Bold = 0x7f0d0008;
        public static final int Loewe_TextView14 = 0x7f0d0009;
        public static final int Loewe_TextView14Bold = 0x7f0d000a;
        public static final int Loewe_TextView16 = 0x7f0d000b;
        public static final int Loewe_TextView16Bold = 0x7f0d000c;
        public static final int Loewe_TextView18 = 0x7f0d000d;
        public static final int Loewe_TextView18Bold = 0x7f0d000e;
        public static final int Loewe_TextView23 = 0x7f0d000f;
        public static final int Loewe_TextViewBold = 0x7f0d0005;
        public static final int Loewe_TextViewLight = 0x7f0d0006;
    }
    public static final class styleable {
        public static final int[] DragSortListView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011
        };
        /**
           @attr ref com.dalbedex.loewe.smartaudio.R.styleable#LoeweActionBar_subtitle com.dalbedex.loewe.smartaudio:subtitle
        @attr ref com.dalbedex.loewe.smartaudio.R.styleable#LoeweActionBar_title com.dalbedex.loewe.smartaudio:title
         */
        public static final int[] LoeweActionBar = {
            0x7f010012, 0x7f010013
        };
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#collapsed_height}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:collapsed_height
        */
        public static final int DragSortListView_collapsed_height = 0;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#drag_scroll_start}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:drag_scroll_start
        */
        public static final int DragSortListView_drag_scroll_start = 1;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#max_drag_scroll_speed}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:max_drag_scroll_speed
        */
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#float_background_color}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:float_background_color
        */
        public static final int DragSortListView_float_background_color = 3;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#remove_mode}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:remove_mode
        */
        public static final int DragSortListView_remove_mode = 4;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#track_drag_sort}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:track_drag_sort
        */
        public static final int DragSortListView_track_drag_sort = 5;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#float_alpha}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:float_alpha
        */
        public static final int DragSortListView_float_alpha = 6;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#slide_shuffle_speed}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:slide_shuffle_speed
        */
        public static final int DragSortListView_slide_shuffle_speed = 7;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#remove_animation_duration}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:remove_animation_duration
        */
        public static final int DragSortListView_remove_animation_duration = 8;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#drop_animation_duration}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:drop_animation_duration
        */
        public static final int DragSortListView_drop_animation_duration = 9;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#drag_enabled}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:drag_enabled
        */
        public static final int DragSortListView_drag_enabled = 10;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#sort_enabled}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:sort_enabled
        */
        public static final int DragSortListView_sort_enabled = 11;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#remove_enabled}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:remove_enabled
        */
        public static final int DragSortListView_remove_enabled = 12;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#drag_start_mode}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:drag_start_mode
        */
        public static final int DragSortListView_drag_start_mode = 13;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#drag_handle_id}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:drag_handle_id
        */
        public static final int DragSortListView_drag_handle_id = 14;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#fling_handle_id}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:fling_handle_id
        */
        public static final int DragSortListView_fling_handle_id = 15;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#click_remove_id}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:click_remove_id
        */
        public static final int DragSortListView_click_remove_id = 16;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#use_default_controller}
          attribute's value can be found in the {@link #DragSortListView} array.
         @attr name com.dalbedex.loewe.smartaudio:use_default_controller
        */
        public static final int DragSortListView_use_default_controller = 17;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#title}
          attribute's value can be found in the {@link #LoeweActionBar} array.
         @attr name com.dalbedex.loewe.smartaudio:title
        */
        public static final int LoeweActionBar_title = 0;
        /**
          <p>This symbol is the offset where the {@link com.dalbedex.loewe.smartaudio.R.attr#subtitle}
          attribute's value can be found in the {@link #LoeweActionBar} array.
         @attr name com.dalbedex.loewe.smartaudio:subtitle
        */
        public static final int LoeweActionBar_subtitle = 1;
    }
}
