package com.elnovik.ptm.utils;

public final class R {

	public static final class anim {
		public static final int theme1_loading = 2130968630;
		public static final int theme2_in = 2130968631;
		public static final int theme2_out = 2130968632;
	}

	public static final class attr {
		public static final int riv_corner_radius = 2130772391;
		public static final int riv_corner_radius_top_left = 2130772392;
		public static final int riv_corner_radius_top_right = 2130772393;
		public static final int riv_corner_radius_bottom_left = 2130772394;
		public static final int riv_corner_radius_bottom_right = 2130772395;
		public static final int riv_border_width = 2130772396;
		public static final int riv_border_color = 2130772397;
		public static final int riv_mutate_background = 2130772398;
		public static final int riv_oval = 2130772399;
		public static final int riv_tile_mode = 2130772400;
		public static final int riv_tile_mode_x = 2130772401;
		public static final int riv_tile_mode_y = 2130772402;
	}

	public static final class color {
		public static final int DarkSalmon = 2131492865;
		public static final int Salmon = 2131492866;
		public static final int beige = 2131492883;
		public static final int black_color = 2131492885;
		public static final int black_overlay = 2131492887;
		public static final int blue = 2131492888;
		public static final int blue_color = 2131492889;
		public static final int cell_color = 2131492924;
		public static final int chat_detail_split_line_color = 2131492925;
		public static final int dark_color = 2131492936;
		public static final int devideline_listview = 2131492949;
		public static final int dialog_backgroud_full = 2131492950;
		public static final int dialog_background = 2131492951;
		public static final int dialog_btn_normal = 2131492952;
		public static final int dialog_btn_press = 2131492953;
		public static final int dialog_divider = 2131492954;
		public static final int dialog_item_normal = 2131492955;
		public static final int dialog_item_press = 2131492956;
		public static final int divider_color = 2131492961;
		public static final int flatBlue = 2131492970;
		public static final int flatDarkBlue = 2131492971;
		public static final int flatDarkGreen = 2131492972;
		public static final int flatDarkOrange = 2131492973;
		public static final int flatDarkPurple = 2131492974;
		public static final int flatDarkRed = 2131492975;
		public static final int flatDarkTeal = 2131492976;
		public static final int flatDarkWhite = 2131492977;
		public static final int flatDarkYellow = 2131492978;
		public static final int flatGreen = 2131492979;
		public static final int flatOrange = 2131492980;
		public static final int flatPurple = 2131492981;
		public static final int flatRed = 2131492982;
		public static final int flatTeal = 2131492983;
		public static final int flatWhite = 2131492984;
		public static final int flatYellow = 2131492985;
		public static final int gray_color = 2131492989;
		public static final int green_color = 2131492992;
		public static final int item_click_bg_color = 2131493001;
		public static final int midnightBlue = 2131493026;
		public static final int red_color = 2131493043;
		public static final int text_color = 2131493055;
		public static final int text_content = 2131493056;
		public static final int text_title = 2131493057;
		public static final int translucence = 2131493061;
		public static final int transparent = 2131493063;
		public static final int transparentOrangeColor = 2131493064;
		public static final int transparent_background = 2131493066;
		public static final int wetAsphalt = 2131493081;
		public static final int white_color = 2131493083;
		public static final int white_smoke = 2131493084;
	}

	public static final class dimen {
		public static final int POSMAIN_TOP_HEIGHT = 2131230761;
		public static final int dialog_edittext_height = 2131230866;
		public static final int dialog_padding = 2131230867;
		public static final int dialog_round_radius = 2131230868;
		public static final int text_list_title = 2131230931;
		public static final int text_view_content = 2131230932;
	}

	public static final class drawable {
		public static final int newuser_code = 2130838263;
		public static final int number_input_backspace_normal = 2130838277;
		public static final int number_input_backspace_pressed = 2130838278;
		public static final int number_input_bg_simple_btn = 2130838279;
		public static final int number_input_bg_warn_item_selected = 2130838280;
		public static final int number_input_bkinputbox = 2130838281;
		public static final int number_input_btn_backspace_bg = 2130838282;
		public static final int number_input_btn_numkey_bg = 2130838283;
		public static final int number_input_btnnumnormal = 2130838284;
		public static final int number_input_btnnumpressed = 2130838285;
		public static final int number_input_flat_blue = 2130838286;
		public static final int number_input_flat_dark_orange = 2130838287;
		public static final int number_input_flat_green = 2130838288;
		public static final int number_input_flat_orange = 2130838289;
		public static final int number_input_flat_purple = 2130838290;
		public static final int number_input_flat_red = 2130838291;
		public static final int number_input_flat_teal = 2130838292;
		public static final int number_input_flat_yellow = 2130838293;
		public static final int number_input_round_corner_white2 = 2130838294;
		public static final int theme1_bg_common_toast = 2130838438;
		public static final int theme1_bg_dialog_btnbar = 2130838439;
		public static final int theme1_bg_dialog_listitem_selector = 2130838440;
		public static final int theme1_bg_dialog_window = 2130838441;
		public static final int theme1_btn_dialog_center = 2130838442;
		public static final int theme1_btn_dialog_center_normal = 2130838443;
		public static final int theme1_btn_dialog_center_press = 2130838444;
		public static final int theme1_btn_dialog_left = 2130838445;
		public static final int theme1_btn_dialog_left_normal = 2130838446;
		public static final int theme1_btn_dialog_left_press = 2130838447;
		public static final int theme1_btn_dialog_right = 2130838448;
		public static final int theme1_btn_dialog_right_normal = 2130838449;
		public static final int theme1_btn_dialog_right_press = 2130838450;
		public static final int theme1_btn_dialog_single = 2130838451;
		public static final int theme1_btn_dialog_single_normal = 2130838452;
		public static final int theme1_btn_dialog_single_press = 2130838453;
		public static final int theme1_ic_common_check = 2130838454;
		public static final int theme1_ic_loading = 2130838455;
		public static final int theme1_lib_xml_bg_transparent = 2130838456;
		public static final int theme1_list_selector_transition = 2130838457;
		public static final int theme2_choose_image_way_bottom_btn_bg = 2130838458;
		public static final int theme2_choose_image_way_default_style = 2130838459;
		public static final int theme2_choose_image_way_top_btn_bg = 2130838460;
		public static final int theme2_circular_dialog_bottom_bg = 2130838461;
		public static final int theme2_circular_dialog_middle_bg = 2130838462;
		public static final int theme3_btn_dialog_left = 2130838463;
		public static final int theme3_btn_dialog_right = 2130838464;
		public static final int theme3_btn_dialog_single = 2130838465;
	}

	public static final class id {
		public static final int btnBackspace = 2131624971;
		public static final int button0 = 2131624985;
		public static final int button1 = 2131624981;
		public static final int button2 = 2131624982;
		public static final int button3 = 2131624983;
		public static final int button4 = 2131624977;
		public static final int button5 = 2131624978;
		public static final int button6 = 2131624979;
		public static final int button7 = 2131624973;
		public static final int button8 = 2131624974;
		public static final int button9 = 2131624975;
		public static final int buttonSure = 2131624987;
		public static final int buttondot = 2131624986;
		public static final int clamp = 2131624041;
		public static final int close = 2131624004;
		public static final int content = 2131625077;
		public static final int dialog_layout_root = 2131625062;
		public static final int dialog_layout_title = 2131625063;
		public static final int dialog_layout_content = 2131625065;
		public static final int dialog_tv_message = 2131625066;
		public static final int dialog_tv_message2 = 2131625081;
		public static final int dialog_tv_title = 2131625064;
		public static final int dialog_layout_button = 2131625067;
		public static final int dilaog_negative_button = 2131625068;
		public static final int dilaog_neutral_button = 2131625069;
		public static final int dilaog_positive_button = 2131625070;
		public static final int et = 2131624626;
		public static final int imageview = 2131625072;
		public static final int layoutNumber = 2131624968;
		public static final int line_indicator2 = 2131625079;
		public static final int listview = 2131625074;
		public static final int message = 2131624678;
		public static final int mirror = 2131624042;
		public static final int negativeButton = 2131625080;
		public static final int pick_picture_btn = 2131625075;
		public static final int positiveButton = 2131625078;
		public static final int process_layout_root = 2131625071;
		public static final int repeat = 2131624043;
		public static final int tableRow1 = 2131624972;
		public static final int tableRow2 = 2131624976;
		public static final int tableRow3 = 2131624980;
		public static final int tableRow4 = 2131624984;
		public static final int take_photo_btn = 2131625076;
		public static final int textview = 2131625073;
		public static final int tvInputView = 2131624970;
		public static final int tvTitle = 2131624969;
	}

	public static final class layout {
		public static final int dialog_invition_code = 2130903187;
		public static final int number_input_mian = 2130903337;
		public static final int theme1_common_dialog_generic = 2130903358;
		public static final int theme1_common_loading_diloag = 2130903359;
		public static final int theme1_include_dialog_simplelist = 2130903360;
		public static final int theme1_listitem_dialog = 2130903361;
		public static final int theme2_choose_image_way = 2130903362;
		public static final int theme2_custom_dialog_layout = 2130903363;
		public static final int theme3_dialog = 2130903364;
	}

	public static final class string {
		public static final int NumberKey0 = 2131165575;
		public static final int NumberKey1 = 2131165576;
		public static final int NumberKey2 = 2131165577;
		public static final int NumberKey3 = 2131165578;
		public static final int NumberKey4 = 2131165579;
		public static final int NumberKey5 = 2131165580;
		public static final int NumberKey6 = 2131165581;
		public static final int NumberKey7 = 2131165582;
		public static final int NumberKey8 = 2131165583;
		public static final int NumberKey9 = 2131165584;
		public static final int NumberKeyDot = 2131165585;
		public static final int OK = 2131165586;
		public static final int define_roundedimageview = 2131165606;
		public static final int dialog_btn_cancel = 2131165607;
		public static final int dialog_btn_confim = 2131165608;
		public static final int dialog_title_alert = 2131165609;
		public static final int library_roundedimageview_author = 2131165619;
		public static final int library_roundedimageview_authorWebsite = 2131165620;
		public static final int library_roundedimageview_isOpenSource = 2131165621;
		public static final int library_roundedimageview_libraryDescription = 2131165622;
		public static final int library_roundedimageview_libraryName = 2131165623;
		public static final int library_roundedimageview_libraryVersion = 2131165624;
		public static final int library_roundedimageview_libraryWebsite = 2131165625;
		public static final int library_roundedimageview_licenseId = 2131165626;
		public static final int library_roundedimageview_repositoryLink = 2131165627;
		public static final int loading_press = 2131165630;
	}

	public static final class style {
		public static final int BaseDialog = 2131296496;
		public static final int DialogButton = 2131296498;
		public static final int DialogButton_Center = 2131296499;
		public static final int DialogButton_Left = 2131296500;
		public static final int DialogButton_Right = 2131296501;
		public static final int DialogTitle = 2131296502;
		public static final int ShadowedText = 2131296512;
		public static final int Style_Scrollable = 2131296513;
		public static final int Theme_Light_CustomDialog_Blue = 2131296606;
		public static final int Theme_Light_FullScreenDialogAct = 2131296596;
		public static final int Theme_MessageDialog = 2131296607;
		public static final int choose_image_way_dialog = 2131296705;
		public static final int circular_dialog = 2131296706;
		public static final int circular_dialog_animation_style = 2131296707;
		public static final int number_input_dialog = 2131296710;
	}

	public static final class styleable {
		public static final int[] RoundedImageView = { 16843037, 2130772391,
				2130772392, 2130772393, 2130772394, 2130772395, 2130772396,
				2130772397, 2130772398, 2130772399, 2130772400, 2130772401,
				2130772402 };
		public static final int RoundedImageView_riv_corner_radius = 1;
		public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
		public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
		public static final int RoundedImageView_riv_corner_radius_top_left = 2;
		public static final int RoundedImageView_riv_corner_radius_top_right = 3;
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_riv_border_width = 6;
		public static final int RoundedImageView_riv_border_color = 7;
		public static final int RoundedImageView_riv_mutate_background = 8;
		public static final int RoundedImageView_riv_oval = 9;
		public static final int RoundedImageView_riv_tile_mode = 10;
		public static final int RoundedImageView_riv_tile_mode_x = 11;
		public static final int RoundedImageView_riv_tile_mode_y = 12;
	}
}
