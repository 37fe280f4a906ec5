package app.brisavio;

public final class R {
  private R() {}

  public static final class color {
    public static int widget_accent = 0x7f0603bf;
    public static int widget_background = 0x7f0603c0;
    public static int widget_text = 0x7f0603c1;
    public static int widget_text_muted = 0x7f0603c2;

    private color() {}
  }

  public static final class dimen {
    public static int widget_corner_radius = 0x7f07040d;
    public static int widget_padding = 0x7f07040e;

    private dimen() {}
  }

  public static final class drawable {
    public static int assets_art_checkin = 0x7f080077;
    public static int assets_art_goal = 0x7f080078;
    public static int assets_art_meals = 0x7f080079;
    public static int assets_art_movement = 0x7f08007a;
    public static int assets_art_sleep = 0x7f08007b;
    public static int assets_art_water = 0x7f08007c;
    public static int assets_brand_orevawordmarkondark = 0x7f08007d;
    public static int assets_brand_orevawordmarkonlight = 0x7f08007e;
    public static int assets_brand_orkomark = 0x7f08007f;
    public static int assets_brands_lanissa = 0x7f080080;
    public static int assets_brands_lilly = 0x7f080081;
    public static int assets_brands_maciza = 0x7f080082;
    public static int assets_brands_melitide = 0x7f080083;
    public static int assets_brands_novonordisk = 0x7f080084;
    public static int assets_brands_semacto = 0x7f080085;
    public static int assets_brands_spartina = 0x7f080086;
    public static int assets_brands_tirzacto = 0x7f080087;
    public static int assets_brands_zcorpa = 0x7f080088;
    public static int assets_icons3d_activity = 0x7f080089;
    public static int assets_icons3d_add = 0x7f08008a;
    public static int assets_icons3d_badge = 0x7f08008b;
    public static int assets_icons3d_chat = 0x7f08008c;
    public static int assets_icons3d_doctor = 0x7f08008d;
    public static int assets_icons3d_dosecalendar = 0x7f08008e;
    public static int assets_icons3d_dosepen = 0x7f08008f;
    public static int assets_icons3d_history = 0x7f080090;
    public static int assets_icons3d_home = 0x7f080091;
    public static int assets_icons3d_meal = 0x7f080092;
    public static int assets_icons3d_mood = 0x7f080093;
    public static int assets_icons3d_moodneko = 0x7f080094;
    public static int assets_icons3d_motion_add = 0x7f080095;
    public static int assets_icons3d_motion_dosecalendar = 0x7f080096;
    public static int assets_icons3d_motion_history = 0x7f080097;
    public static int assets_icons3d_motion_home = 0x7f080098;
    public static int assets_icons3d_motion_moodneko = 0x7f080099;
    public static int assets_icons3d_motion_nekoanxious = 0x7f08009a;
    public static int assets_icons3d_motion_nekogood = 0x7f08009b;
    public static int assets_icons3d_motion_nekogreat = 0x7f08009c;
    public static int assets_icons3d_motion_nekonauseous = 0x7f08009d;
    public static int assets_icons3d_motion_nekookay = 0x7f08009e;
    public static int assets_icons3d_motion_nekosad = 0x7f08009f;
    public static int assets_icons3d_motion_nekotired = 0x7f0800a0;
    public static int assets_icons3d_nekoanxious = 0x7f0800a1;
    public static int assets_icons3d_nekogood = 0x7f0800a2;
    public static int assets_icons3d_nekogreat = 0x7f0800a3;
    public static int assets_icons3d_nekonauseous = 0x7f0800a4;
    public static int assets_icons3d_nekookay = 0x7f0800a5;
    public static int assets_icons3d_nekosad = 0x7f0800a6;
    public static int assets_icons3d_nekotired = 0x7f0800a7;
    public static int assets_icons3d_pill = 0x7f0800a8;
    public static int assets_icons3d_profile = 0x7f0800a9;
    public static int assets_icons3d_progress = 0x7f0800aa;
    public static int assets_icons3d_protein = 0x7f0800ab;
    public static int assets_icons3d_reminder = 0x7f0800ac;
    public static int assets_icons3d_share = 0x7f0800ad;
    public static int assets_icons3d_shield = 0x7f0800ae;
    public static int assets_icons3d_sleep = 0x7f0800af;
    public static int assets_icons3d_streak = 0x7f0800b0;
    public static int assets_icons3d_symptoms = 0x7f0800b1;
    public static int assets_icons3d_tablet = 0x7f0800b2;
    public static int assets_icons3d_twin = 0x7f0800b3;
    public static int assets_icons3d_water = 0x7f0800b4;
    public static int assets_icons3d_weight = 0x7f0800b5;
    public static int assets_neko_anim_nekoanxious = 0x7f0800b6;
    public static int assets_neko_anim_nekocalm = 0x7f0800b7;
    public static int assets_neko_anim_nekocheer = 0x7f0800b8;
    public static int assets_neko_anim_nekofood = 0x7f0800b9;
    public static int assets_neko_anim_nekogood = 0x7f0800ba;
    public static int assets_neko_anim_nekogreat = 0x7f0800bb;
    public static int assets_neko_anim_nekojournal = 0x7f0800bc;
    public static int assets_neko_anim_nekonauseous = 0x7f0800bd;
    public static int assets_neko_anim_nekookay = 0x7f0800be;
    public static int assets_neko_anim_nekosad = 0x7f0800bf;
    public static int assets_neko_anim_nekotired = 0x7f0800c0;
    public static int assets_neko_anim_nekowater = 0x7f0800c1;
    public static int assets_neko_anim_nekowave = 0x7f0800c2;
    public static int assets_neko_face_nekofacecalm = 0x7f0800c3;
    public static int assets_neko_face_nekofacecontent = 0x7f0800c4;
    public static int assets_neko_face_nekofacejoy = 0x7f0800c5;
    public static int assets_neko_face_nekofacenauseous = 0x7f0800c6;
    public static int assets_neko_face_nekofacesad = 0x7f0800c7;
    public static int assets_neko_face_nekofacesmile = 0x7f0800c8;
    public static int assets_neko_face_nekofaceworried = 0x7f0800c9;
    public static int assets_neko_med_00calendar = 0x7f0800ca;
    public static int assets_neko_med_00calendarstill = 0x7f0800cb;
    public static int assets_neko_med_00goal = 0x7f0800cc;
    public static int assets_neko_med_00goalstill = 0x7f0800cd;
    public static int assets_neko_med_00height = 0x7f0800ce;
    public static int assets_neko_med_00heightstill = 0x7f0800cf;
    public static int assets_neko_med_00penbrand = 0x7f0800d0;
    public static int assets_neko_med_00penbrandstill = 0x7f0800d1;
    public static int assets_neko_med_00penpick = 0x7f0800d2;
    public static int assets_neko_med_00penpickstill = 0x7f0800d3;
    public static int assets_neko_med_00pillbrand = 0x7f0800d4;
    public static int assets_neko_med_00pillbrandstill = 0x7f0800d5;
    public static int assets_neko_med_00pillorpen = 0x7f0800d6;
    public static int assets_neko_med_00pillorpenstill = 0x7f0800d7;
    public static int assets_neko_med_00pillpick = 0x7f0800d8;
    public static int assets_neko_med_00pillpickstill = 0x7f0800d9;
    public static int assets_neko_med_00sex = 0x7f0800da;
    public static int assets_neko_med_00sexstill = 0x7f0800db;
    public static int assets_neko_med_00sleeptime = 0x7f0800dc;
    public static int assets_neko_med_00sleeptimestill = 0x7f0800dd;
    public static int assets_neko_med_00wake = 0x7f0800de;
    public static int assets_neko_med_00wakestill = 0x7f0800df;
    public static int assets_neko_med_00weight = 0x7f0800e0;
    public static int assets_neko_med_00weightstill = 0x7f0800e1;
    public static int assets_neko_med_01medidle = 0x7f0800e2;
    public static int assets_neko_med_01medidlestill = 0x7f0800e3;
    public static int assets_neko_med_01medreactpen = 0x7f0800e4;
    public static int assets_neko_med_01medreactpenstill = 0x7f0800e5;
    public static int assets_neko_med_01medreactpill = 0x7f0800e6;
    public static int assets_neko_med_01medreactpillstill = 0x7f0800e7;
    public static int assets_neko_med_02doseidle = 0x7f0800e8;
    public static int assets_neko_med_02doseidlestill = 0x7f0800e9;
    public static int assets_neko_med_02dosereact = 0x7f0800ea;
    public static int assets_neko_med_02dosereactstill = 0x7f0800eb;
    public static int assets_neko_med_03homebedtime = 0x7f0800ec;
    public static int assets_neko_med_03homebedtimestill = 0x7f0800ed;
    public static int assets_neko_med_03homedrank = 0x7f0800ee;
    public static int assets_neko_med_03homedrankstill = 0x7f0800ef;
    public static int assets_neko_med_03homehungry = 0x7f0800f0;
    public static int assets_neko_med_03homehungrystill = 0x7f0800f1;
    public static int assets_neko_med_03homeidle = 0x7f0800f2;
    public static int assets_neko_med_03homeidlestill = 0x7f0800f3;
    public static int assets_neko_med_03homerest = 0x7f0800f4;
    public static int assets_neko_med_03homereststill = 0x7f0800f5;
    public static int assets_neko_med_03homethirsty = 0x7f0800f6;
    public static int assets_neko_med_03homethirstystill = 0x7f0800f7;
    public static int assets_neko_med_04foodcook = 0x7f0800f8;
    public static int assets_neko_med_04foodcookstill = 0x7f0800f9;
    public static int assets_neko_med_04foodnoise = 0x7f0800fa;
    public static int assets_neko_med_04foodnoisestill = 0x7f0800fb;
    public static int assets_neko_med_05gym = 0x7f0800fc;
    public static int assets_neko_med_05gymstill = 0x7f0800fd;
    public static int assets_neko_med_06glasses = 0x7f0800fe;
    public static int assets_neko_med_06glassesstill = 0x7f0800ff;
    public static int assets_neko_med_06measuring = 0x7f080100;
    public static int assets_neko_med_06measuringstill = 0x7f080101;
    public static int assets_neko_med_06reading = 0x7f080102;
    public static int assets_neko_med_06readingstill = 0x7f080103;
    public static int assets_neko_nekoanxious = 0x7f080104;
    public static int assets_neko_nekocalm = 0x7f080105;
    public static int assets_neko_nekochecklist = 0x7f080106;
    public static int assets_neko_nekocheer = 0x7f080107;
    public static int assets_neko_nekofood = 0x7f080108;
    public static int assets_neko_nekogood = 0x7f080109;
    public static int assets_neko_nekogreat = 0x7f08010a;
    public static int assets_neko_nekohead = 0x7f08010b;
    public static int assets_neko_nekojournal = 0x7f08010c;
    public static int assets_neko_nekonauseous = 0x7f08010d;
    public static int assets_neko_nekonote = 0x7f08010e;
    public static int assets_neko_nekookay = 0x7f08010f;
    public static int assets_neko_nekopoint = 0x7f080110;
    public static int assets_neko_nekosad = 0x7f080111;
    public static int assets_neko_nekosit = 0x7f080112;
    public static int assets_neko_nekotired = 0x7f080113;
    public static int assets_neko_nekowalk = 0x7f080114;
    public static int assets_neko_nekowater = 0x7f080115;
    public static int assets_neko_nekowave = 0x7f080116;
    public static int assets_neko_nekowelcome = 0x7f080117;
    public static int assets_neko_shape_nekoshape = 0x7f080118;
    public static int assets_programs_core30 = 0x7f080119;
    public static int assets_programs_firststeps30 = 0x7f08011a;
    public static int assets_programs_gentlestretch14 = 0x7f08011b;
    public static int assets_programs_legsglutes21 = 0x7f08011c;
    public static int ic_shortcut_body_scan = 0x7f08015b;
    public static int ic_shortcut_gym = 0x7f08015c;
    public static int ic_stat_dose = 0x7f08015d;
    public static int ic_stat_moon = 0x7f08015e;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f08019b;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f08019c;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f08019d;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f08019e;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f08019f;
    public static int rn_edit_text_material = 0x7f0801b1;
    public static int widget_background = 0x7f0801b6;

    private drawable() {}
  }

  public static final class id {
    public static int widget_countdown = 0x7f09024d;
    public static int widget_label = 0x7f09024e;
    public static int widget_root = 0x7f09024f;
    public static int widget_time = 0x7f090250;
    public static int widget_title = 0x7f090251;

    private id() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 0x7f0a0046;

    private integer() {}
  }

  public static final class layout {
    public static int widget_next_dose = 0x7f0c007f;
    public static int widget_next_dose_rtl = 0x7f0c0080;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0e0000;
    public static int ic_launcher_background = 0x7f0e0001;
    public static int ic_launcher_foreground = 0x7f0e0002;
    public static int ic_launcher_monochrome = 0x7f0e0003;
    public static int ic_launcher_round = 0x7f0e0004;

    private mipmap() {}
  }

  public static final class raw {
    public static int assets_fonts_vazirmatnbold = 0x7f100000;
    public static int assets_fonts_vazirmatnregular = 0x7f100001;
    public static int assets_sounds_care_fox = 0x7f100002;
    public static int assets_sounds_care_koala = 0x7f100003;
    public static int assets_sounds_care_otter = 0x7f100004;
    public static int assets_sounds_care_panda = 0x7f100005;
    public static int assets_sounds_care_penguin = 0x7f100006;
    public static int assets_sounds_care_sloth = 0x7f100007;
    public static int assets_sounds_care_turtle = 0x7f100008;
    public static int assets_sounds_celebrate_fox = 0x7f100009;
    public static int assets_sounds_celebrate_koala = 0x7f10000a;
    public static int assets_sounds_celebrate_otter = 0x7f10000b;
    public static int assets_sounds_celebrate_panda = 0x7f10000c;
    public static int assets_sounds_celebrate_penguin = 0x7f10000d;
    public static int assets_sounds_celebrate_sloth = 0x7f10000e;
    public static int assets_sounds_celebrate_turtle = 0x7f10000f;
    public static int assets_sounds_swap_fox = 0x7f100010;
    public static int assets_sounds_swap_koala = 0x7f100011;
    public static int assets_sounds_swap_otter = 0x7f100012;
    public static int assets_sounds_swap_panda = 0x7f100013;
    public static int assets_sounds_swap_penguin = 0x7f100014;
    public static int assets_sounds_swap_sloth = 0x7f100015;
    public static int assets_sounds_swap_turtle = 0x7f100016;
    public static int assets_sounds_tap_fox = 0x7f100017;
    public static int assets_sounds_tap_koala = 0x7f100018;
    public static int assets_sounds_tap_otter = 0x7f100019;
    public static int assets_sounds_tap_panda = 0x7f10001a;
    public static int assets_sounds_tap_penguin = 0x7f10001b;
    public static int assets_sounds_tap_sloth = 0x7f10001c;
    public static int assets_sounds_tap_turtle = 0x7f10001d;
    public static int keep = 0x7f10001f;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 0x7f11001d;
    public static int gcm_defaultSenderId = 0x7f110076;
    public static int google_api_key = 0x7f11007a;
    public static int google_app_id = 0x7f11007b;
    public static int google_crash_reporting_api_key = 0x7f11007c;
    public static int google_storage_bucket = 0x7f11007d;
    public static int health_rationale_body = 0x7f11007f;
    public static int health_rationale_stop = 0x7f110080;
    public static int health_rationale_title = 0x7f110081;
    public static int night_sounds_channel = 0x7f1100f6;
    public static int night_sounds_stop = 0x7f1100f7;
    public static int night_sounds_text = 0x7f1100f8;
    public static int night_sounds_title = 0x7f1100f9;
    public static int project_id = 0x7f110100;
    public static int push_channel_messages_description = 0x7f110101;
    public static int push_channel_messages_name = 0x7f110102;
    public static int react_native_dev_server_ip = 0x7f110104;
    public static int shortcut_body_scan_long = 0x7f11010b;
    public static int shortcut_body_scan_short = 0x7f11010c;
    public static int shortcut_gym_long = 0x7f11010d;
    public static int shortcut_gym_short = 0x7f11010e;
    public static int widget_next_dose_description = 0x7f11011e;
    public static int widget_next_dose_due = 0x7f11011f;
    public static int widget_next_dose_empty = 0x7f110120;
    public static int widget_next_dose_empty_hint = 0x7f110121;
    public static int widget_next_dose_generic = 0x7f110122;
    public static int widget_next_dose_label = 0x7f110123;
    public static int widget_next_dose_title = 0x7f110124;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f12000d;

    private style() {}
  }

  public static final class xml {
    public static int next_dose_widget_info = 0x7f140006;
    public static int shortcuts = 0x7f140009;

    private xml() {}
  }
}
