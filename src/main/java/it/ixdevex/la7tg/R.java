package it.ixdevex.la7tg;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 */

public final class R {
    public static final class anim {
        public static final int banner_close=0x7f040000;
        public static final int banner_open=0x7f040001;
        public static final int banner_show=0x7f040002;
        public static final int bannerin=0x7f040003;
        public static final int bannerintablet=0x7f040004;
        public static final int bannerout=0x7f040005;
        public static final int slide_in_from_bottom=0x7f040006;
        public static final int slide_in_from_top=0x7f040007;
        public static final int slide_out_to_bottom=0x7f040008;
        public static final int slide_out_to_top=0x7f040009;
    }
    public static final class attr {
        /** Attributes that can be used with a PullToRefresh.
         */
        public static final int ptrAdapterViewBackground=0x7f010000;
        public static final int ptrHeaderBackground=0x7f010001;
        public static final int ptrHeaderTextColor=0x7f010002;
        public static final int ptrHeaderSubTextColor=0x7f010003;
        public static final int ptrMode=0x7f010004;
        public static final int ptrShowIndicator=0x7f010005;
        public static final int ptrDrawable=0x7f010006;
        public static final int ptrOverScroll=0x7f010007;
        /** Attributes that can be used with a TouchListView.
         */
        public static final int normal_height=0x7f010008;
        public static final int expanded_height=0x7f010009;
        public static final int grabber=0x7f01000a;
        public static final int dragndrop_background=0x7f01000b;
        public static final int remove_mode=0x7f01000c;
    }
    public static final class color {
        public static final int blue=0x7f090001;
        public static final int gray=0x7f090002;
        public static final int tab_text_selector=0x7f090003;
        public static final int white=0x7f090000;
    }
    public static final class dimen {
        public static final int indicator_right_padding=0x7f070000;
        public static final int indicator_corner_radius=0x7f070001;
        public static final int indicator_internal_padding=0x7f070002;
        public static final int header_footer_left_right_padding=0x7f070003;
        public static final int header_footer_top_bottom_padding=0x7f070004;
        public static final int header_footer_internal_padding=0x7f070005;
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int arrow_down=0x7f020001;
        public static final int arrow_up=0x7f020002;
        public static final int banner=0x7f020003;
        public static final int bannertablet=0x7f020004;
        public static final int breaking_dxtablet=0x7f020005;
        public static final int breaking_sxtablet=0x7f020006;
        public static final int buttonshape_n=0x7f020007;
        public static final int buttonshape_s=0x7f020008;
        public static final int buttonw=0x7f020009;
        public static final int close=0x7f02000a;
        public static final int default_ptr_drawable=0x7f02000b;
        public static final int downtablet=0x7f02000c;
        public static final int facebook_icon=0x7f02000d;
        public static final int facebooktablet=0x7f02000e;
        public static final int featured_news_tab_active=0x7f02000f;
        public static final int featured_news_tab_disactive=0x7f020010;
        public static final int flash_news_tab_active=0x7f020011;
        public static final int flash_news_tab_disactive=0x7f020012;
        public static final int google_logo_340x200=0x7f020013;
        public static final int group_indicatortablet=0x7f020014;
        public static final int groupbackgroundtablet=0x7f020015;
        public static final int header_landtablet=0x7f020016;
        public static final int header_tg7=0x7f020017;
        public static final int header_tg7tablet=0x7f020018;
        public static final int headerlogo=0x7f020019;
        public static final int ic_launcher=0x7f02001a;
        public static final int ico_bacheca=0x7f02001b;
        public static final int ico_engzine=0x7f02001c;
        public static final int ico_intranet=0x7f02001d;
        public static final int icon=0x7f02001e;
        public static final int icon_arrow=0x7f02001f;
        public static final int icon_play=0x7f020020;
        public static final int icontablet=0x7f020021;
        public static final int indicator_bg_bottom=0x7f020022;
        public static final int indicator_bg_top=0x7f020023;
        public static final int info_tab_active=0x7f020024;
        public static final int info_tab_disactive=0x7f020025;
        public static final int latest_news_tab_active=0x7f020026;
        public static final int latest_news_tab_disactive=0x7f020027;
        public static final int listview_background=0x7f020028;
        public static final int logo=0x7f020029;
        public static final int noimages=0x7f02002a;
        public static final int placeholder_large=0x7f02002b;
        public static final int placeholder_largetablet=0x7f02002c;
        public static final int placeholder_medium=0x7f02002d;
        public static final int placeholder_mediumtablet=0x7f02002e;
        public static final int placeholder_small=0x7f02002f;
        public static final int placeholder_smalltablet=0x7f020030;
        public static final int play_large=0x7f020031;
        public static final int play_largetablet=0x7f020032;
        public static final int play_medium=0x7f020033;
        public static final int play_mediumtablet=0x7f020034;
        public static final int play_small=0x7f020035;
        public static final int play_smalltablet=0x7f020036;
        public static final int righttablet=0x7f020037;
        public static final int selectedtablet=0x7f020038;
        public static final int separator=0x7f020039;
        public static final int splash=0x7f02003a;
        public static final int splash_landtablet=0x7f02003b;
        public static final int splashtablet=0x7f02003c;
        public static final int stub=0x7f02003d;
        public static final int tab_active=0x7f02003e;
        public static final int tab_approva=0x7f02003f;
        public static final int tab_approva_bianco=0x7f020040;
        public static final int tab_bg_selected=0x7f020041;
        public static final int tab_bg_selector=0x7f020042;
        public static final int tab_bg_unselected=0x7f020043;
        public static final int tab_chiama=0x7f020044;
        public static final int tab_chiama_bianco=0x7f020045;
        public static final int tab_disactive=0x7f020046;
        public static final int tab_divider=0x7f020047;
        public static final int tab_imposta=0x7f020048;
        public static final int tab_imposta_bianco=0x7f020049;
        public static final int tab_info=0x7f02004a;
        public static final int tab_info_bianco=0x7f02004b;
        public static final int tab_news=0x7f02004c;
        public static final int tab_news_bianco=0x7f02004d;
        public static final int tab_rubrica=0x7f02004e;
        public static final int tab_rubrica_bianco=0x7f02004f;
        public static final int tab_selected=0x7f020050;
        public static final int tab_selector=0x7f020051;
        public static final int tab_selector1=0x7f020052;
        public static final int tab_selector2=0x7f020053;
        public static final int tab_selector3=0x7f020054;
        public static final int tab_selector4=0x7f020055;
        public static final int tab_selector5=0x7f020056;
        public static final int tab_text_selector=0x7f020057;
        public static final int tab_unselected=0x7f020058;
        public static final int test=0x7f020059;
        public static final int text_selectortablet=0x7f02005a;
        public static final int tl_bg=0x7f02005b;
        public static final int toastbox=0x7f02005c;
        public static final int unselectedtablet=0x7f02005d;
        public static final int unsubscribe=0x7f02005e;
        public static final int unsubscribe_pressed=0x7f02005f;
        public static final int webviewbordertablet=0x7f020060;
        public static final int white_box=0x7f020061;
    }
    public static final class id {
        public static final int Lchecklogin=0x7f060084;
        public static final int LinearLayout01=0x7f060016;
        public static final int LinearLayout02=0x7f06001e;
        public static final int LinearLayout03=0x7f06001b;
        public static final int LinearLayout04=0x7f06003e;
        public static final int LinearLayout1=0x7f06000c;
        public static final int aDescrizione=0x7f060011;
        public static final int aMatricola=0x7f060012;
        public static final int aOrigin=0x7f060010;
        public static final int aSocieta=0x7f060013;
        public static final int aType=0x7f060014;
        public static final int banner=0x7f060055;
        public static final int bannerimage=0x7f060053;
        public static final int bannerlayout=0x7f06007b;
        public static final int bannertext=0x7f06007c;
        public static final int bannerwebview=0x7f060015;
        public static final int both=0x7f060003;
        public static final int breakingnews=0x7f06006c;
        public static final int breakingnewslayout=0x7f06006b;
        public static final int bsearch=0x7f060090;
        public static final int cLogged=0x7f06001c;
        public static final int cPassword=0x7f060019;
        public static final int cSave=0x7f06001f;
        public static final int cUsername=0x7f060017;
        public static final int cancel=0x7f06004b;
        public static final int categories=0x7f06004f;
        public static final int category=0x7f060060;
        public static final int close=0x7f060049;
        public static final int comment=0x7f06004d;
        public static final int company=0x7f060092;
        public static final int dCall=0x7f060046;
        public static final int dCognome=0x7f06003d;
        public static final int dCompany=0x7f060040;
        public static final int dEmail=0x7f060042;
        public static final int dNome=0x7f06003b;
        public static final int dSend=0x7f060043;
        public static final int dTelefono=0x7f060045;
        public static final int daAzienda=0x7f060026;
        public static final int daAziendaDat=0x7f060027;
        public static final int daBApprova=0x7f060030;
        public static final int daBRifiuta=0x7f060031;
        public static final int daBVisionato=0x7f060032;
        public static final int daDescrizione=0x7f060022;
        public static final int daMittente=0x7f060029;
        public static final int daMittenteDat=0x7f06002a;
        public static final int daOrigine=0x7f060023;
        public static final int daOrigineDat=0x7f060024;
        public static final int daPriorita=0x7f06002c;
        public static final int daPrioritaDat=0x7f06002d;
        public static final int dawebView1=0x7f06002e;
        public static final int data=0x7f06008d;
        public static final int date=0x7f060065;
        public static final int ddata=0x7f060034;
        public static final int description=0x7f06006a;
        public static final int descriptionlayout=0x7f060066;
        public static final int descrizione=0x7f06008e;
        public static final int dimg=0x7f060036;
        public static final int disabled=0x7f060000;
        public static final int divider=0x7f06006e;
        public static final int drCognome=0x7f06003c;
        public static final int drCompany=0x7f06003f;
        public static final int drEmail=0x7f060041;
        public static final int drNome=0x7f06003a;
        public static final int drTelefono=0x7f060044;
        public static final int dtitolo=0x7f060035;
        public static final int edPassword=0x7f06001a;
        public static final int edUsername=0x7f060018;
        public static final int edit=0x7f060097;
        public static final int editPassword=0x7f060083;
        public static final int editUser=0x7f060081;
        public static final int edsearch=0x7f06008f;
        public static final int facebook=0x7f060064;
        public static final int featured_news_progress=0x7f060052;
        public static final int firstnewslayout=0x7f060063;
        public static final int flash_list=0x7f06006f;
        public static final int flash_news_progress=0x7f060070;
        public static final int fling=0x7f060008;
        public static final int frameLayout2=0x7f060037;
        public static final int gridview=0x7f060004;
        public static final int groupname=0x7f060071;
        public static final int half_title=0x7f06005b;
        public static final int header=0x7f06004e;
        public static final int html_info=0x7f060074;
        public static final int html_store=0x7f06009b;
        public static final int image=0x7f060058;
        public static final int imageView1=0x7f06000d;
        public static final int image_video=0x7f060057;
        public static final int imagelayout=0x7f060088;
        public static final int indicator=0x7f060073;
        public static final int info=0x7f060086;
        public static final int infolayout=0x7f06005f;
        public static final int issues=0x7f060079;
        public static final int iv_banner_image=0x7f060020;
        public static final int iv_banner_image_tablet=0x7f060021;
        public static final int latest_list=0x7f06007a;
        public static final int layout=0x7f060056;
        public static final int layout_progress=0x7f060051;
        public static final int left=0x7f060076;
        public static final int linearLayout2=0x7f06000e;
        public static final int linearLayout3=0x7f060025;
        public static final int linearLayout4=0x7f060028;
        public static final int linearLayout5=0x7f06002b;
        public static final int linearLayout6=0x7f06002f;
        public static final int list=0x7f06007e;
        public static final int live=0x7f06007d;
        public static final int login1=0x7f060085;
        public static final int message=0x7f06004a;
        public static final int name=0x7f060091;
        public static final int news_image=0x7f060089;
        public static final int news_label=0x7f06005c;
        public static final int news_list=0x7f060050;
        public static final int none=0x7f060007;
        public static final int notification=0x7f06001d;
        public static final int pager=0x7f060098;
        public static final int password=0x7f060082;
        public static final int play=0x7f060059;
        public static final int play_image=0x7f06008a;
        public static final int progressBar1=0x7f060038;
        public static final int progressbar=0x7f06005e;
        public static final int pub_date=0x7f06005a;
        public static final int pullDownFromTop=0x7f060001;
        public static final int pullUpFromBottom=0x7f060002;
        public static final int pull_to_refresh_image=0x7f060094;
        public static final int pull_to_refresh_sub_text=0x7f060096;
        public static final int pull_to_refresh_text=0x7f060095;
        public static final int relativeLayout1=0x7f06000f;
        public static final int root=0x7f060075;
        public static final int scroll=0x7f060062;
        public static final int scrollview=0x7f060006;
        public static final int send=0x7f06004c;
        public static final int send_comment=0x7f060039;
        public static final int short_description=0x7f060069;
        public static final int slide=0x7f060009;
        public static final int slideLeft=0x7f06000b;
        public static final int slideRight=0x7f06000a;
        public static final int stub=0x7f060054;
        public static final int stub_tablet=0x7f06006d;
        public static final int surface=0x7f06009a;
        public static final int surname=0x7f060093;
        public static final int tab=0x7f060099;
        public static final int text=0x7f060048;
        public static final int thumbnail=0x7f06008b;
        public static final int tit=0x7f060087;
        public static final int title=0x7f060047;
        public static final int titolo=0x7f06008c;
        public static final int titolo1=0x7f06007f;
        public static final int top=0x7f060077;
        public static final int toplayout=0x7f06005d;
        public static final int tvGroupName=0x7f060072;
        public static final int uppersection=0x7f060061;
        public static final int username=0x7f060080;
        public static final int video=0x7f060068;
        public static final int video_progress=0x7f06009c;
        public static final int videolayout=0x7f060067;
        public static final int videoview=0x7f06009d;
        public static final int webView1=0x7f060033;
        public static final int weblayout=0x7f060078;
        public static final int webview=0x7f060005;
    }
    public static final class layout {
        public static final int approva=0x7f030000;
        public static final int approva_item=0x7f030001;
        public static final int bannerwebview=0x7f030002;
        public static final int bannerwebviewtablet=0x7f030003;
        public static final int configura=0x7f030004;
        public static final int custom_banner=0x7f030005;
        public static final int custom_banner_tablet=0x7f030006;
        public static final int dettaglio_approva=0x7f030007;
        public static final int dettaglio_notizie=0x7f030008;
        public static final int dettaglio_persone=0x7f030009;
        public static final int dialog_error=0x7f03000a;
        public static final int dialog_flash=0x7f03000b;
        public static final int dialog_insert_comment=0x7f03000c;
        public static final int featured_news=0x7f03000d;
        public static final int featured_news_item=0x7f03000e;
        public static final int featured_news_itemtablet=0x7f03000f;
        public static final int featured_news_tabtablet=0x7f030010;
        public static final int flash_news=0x7f030011;
        public static final int flash_news_item=0x7f030012;
        public static final int group_rowtablet=0x7f030013;
        public static final int header=0x7f030014;
        public static final int info=0x7f030015;
        public static final int infodialogtablet=0x7f030016;
        public static final int informazioni=0x7f030017;
        public static final int latest_news=0x7f030018;
        public static final int latest_news_item=0x7f030019;
        public static final int latest_news_itemtablet=0x7f03001a;
        public static final int latest_newstablet=0x7f03001b;
        public static final int list=0x7f03001c;
        public static final int livetablet=0x7f03001d;
        public static final int login=0x7f03001e;
        public static final int main=0x7f03001f;
        public static final int maintablet=0x7f030020;
        public static final int news=0x7f030021;
        public static final int notification=0x7f030022;
        public static final int notizie=0x7f030023;
        public static final int notizie_item=0x7f030024;
        public static final int persone=0x7f030025;
        public static final int persone_item=0x7f030026;
        public static final int pull_to_refresh_header=0x7f030027;
        public static final int search=0x7f030028;
        public static final int splash=0x7f030029;
        public static final int tab_pager=0x7f03002a;
        public static final int tabtablet=0x7f03002b;
        public static final int testtablet=0x7f03002c;
        public static final int tim_store=0x7f03002d;
        public static final int tim_storetablet=0x7f03002e;
        public static final int toast=0x7f03002f;
        public static final int video=0x7f030030;
        public static final int videoplayer=0x7f030031;
        public static final int videotablet=0x7f030032;
    }
    public static final class string {
        public static final int accept=0x7f080015;
        public static final int app_name=0x7f080003;
        public static final int asset_unavailable=0x7f080023;
        public static final int cache_name=0x7f080007;
        public static final int close=0x7f080012;
        public static final int cmd_activate=0x7f08000b;
        public static final int cmd_customer_type=0x7f080009;
        public static final int cmd_subscription_info=0x7f08000a;
        public static final int config_shared_preferences_name=0x7f080006;
        public static final int confirm=0x7f080017;
        public static final int csp_id=0x7f08000c;
        public static final int err001=0x7f08001a;
        public static final int err002=0x7f08001b;
        public static final int exit=0x7f080018;
        public static final int filter=0x7f08000d;
        public static final int go=0x7f080014;
        public static final int go_to_tim_store=0x7f080013;
        public static final int imsi=0x7f08000f;
        public static final int info_timestamp=0x7f080010;
        public static final int loading=0x7f080019;
        public static final int log_priority=0x7f080005;
        public static final int log_tag=0x7f080004;
        public static final int news_label=0x7f080024;
        public static final int notify=0x7f080011;
        public static final int pull_to_refresh_pull_label=0x7f080000;
        public static final int pull_to_refresh_refreshing_label=0x7f080002;
        public static final int pull_to_refresh_release_label=0x7f080001;
        public static final int reject=0x7f080016;
        public static final int request_code_tim_store=0x7f080026;
        public static final int service_id=0x7f080008;
        public static final int tab_featured_news=0x7f08001c;
        public static final int tab_flash_news=0x7f08001d;
        public static final int tab_home=0x7f080021;
        public static final int tab_info=0x7f08001f;
        public static final int tab_latest_news=0x7f08001e;
        public static final int tab_live=0x7f080020;
        public static final int tab_video=0x7f080022;
        public static final int udr=0x7f08000e;
        public static final int unsubscribe_label=0x7f080025;
    }
    public static final class style {
        public static final int customProgressBar=0x7f0a0000;
    }
    public static final class styleable {
        /** Attributes that can be used with a PullToRefresh. */
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#ptrAdapterViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#ptrDrawable}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#ptrHeaderBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#ptrHeaderSubTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#ptrHeaderTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#ptrMode}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrMode = 4;
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#ptrOverScroll}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrOverScroll = 7;
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#ptrShowIndicator}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /** Attributes that can be used with a TouchListView.
         */
        public static final int[] TouchListView = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c
        };
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#dragndrop_background}
          attribute's value can be found in the {@link #TouchListView} array.
        */
        public static final int TouchListView_dragndrop_background = 3;
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#expanded_height}
          attribute's value can be found in the {@link #TouchListView} array.
        */
        public static final int TouchListView_expanded_height = 1;
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#grabber}
          attribute's value can be found in the {@link #TouchListView} array.
        */
        public static final int TouchListView_grabber = 2;
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#normal_height}
          attribute's value can be found in the {@link #TouchListView} array.
        */
        public static final int TouchListView_normal_height = 0;
        /**
          <p>This symbol is the offset where the {@link it.ixdevex.la7tg.R.attr#remove_mode}
          attribute's value can be found in the {@link #TouchListView} array.
        */
        public static final int TouchListView_remove_mode = 4;
    };
    public static final class xml {
        public static final int featured_news_icon=0x7f050000;
        public static final int flash_news_icon=0x7f050001;
        public static final int info_icon=0x7f050002;
        public static final int latest_news_icon=0x7f050003;
        public static final int tab_background_selector=0x7f050004;
        public static final int tab_background_selectortablet=0x7f050005;
        public static final int unsubscribe_selector=0x7f050006;
    }
}
