package com.alrolio.framework;

public final class R {
	public static final class style {
        public static final int Animations=0x7f0e0005;
        public static final int Animations_PopDownMenu=0x7f0e0006;
        public static final int Animations_PopDownMenu_Center=0x7f0e0007;
        public static final int Animations_PopDownMenu_Left=0x7f0e0008;
        public static final int Animations_PopDownMenu_Reflect=0x7f0e0009;
        public static final int Animations_PopDownMenu_Right=0x7f0e000a;
        public static final int Animations_PopUpMenu=0x7f0e000b;
        public static final int Animations_PopUpMenu_Center=0x7f0e000c;
        public static final int Animations_PopUpMenu_Left=0x7f0e000d;
        public static final int Animations_PopUpMenu_Reflect=0x7f0e000e;
        public static final int Animations_PopUpMenu_Right=0x7f0e000f;
        public static final int AppBaseTheme=0x7f0e0010;
        public static final int AppTheme=0x7f0e0011;
    }
    public static final class string {
        public static final int app_name=0x7f0d0022;
    }
    public static final class layout {
        public static final int quickaction_horiz_separator=0x7f03003e;
        public static final int quickaction_item_horizontal=0x7f03003f;
        public static final int quickaction_item_vertical=0x7f030040;
        public static final int quickaction_popup_horizontal=0x7f030041;
        public static final int quickaction_popup_vertical=0x7f030042;
    }
    public static final class id {
        public static final int arrow_down=0x7f0a00b3;
        public static final int arrow_up=0x7f0a00b2;
        public static final int iv_icon=0x7f0a00ae;
        public static final int scroller=0x7f0a00b0;
        public static final int tracks=0x7f0a00b1;
        public static final int tv_title=0x7f0a00af;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020090;
        public static final int quickaction_arrow_down=0x7f0200ab;
        public static final int quickaction_arrow_up=0x7f0200ac;
        public static final int quickaction_item_btn=0x7f0200ad;
        public static final int quickaction_item_selected=0x7f0200ae;
        public static final int quickaction_popup=0x7f0200af;
    }
    public static final class anim {
        public static final int quickaction_disappear=0x7f040007;
        public static final int quickaction_grow_from_bottom=0x7f040008;
        public static final int quickaction_grow_from_bottomleft_to_topright=0x7f040009;
        public static final int quickaction_grow_from_bottomright_to_topleft=0x7f04000a;
        public static final int quickaction_grow_from_top=0x7f04000b;
        public static final int quickaction_grow_from_topleft_to_bottomright=0x7f04000c;
        public static final int quickaction_grow_from_topright_to_bottomleft=0x7f04000d;
        public static final int quickaction_pump_bottom=0x7f04000e;
        public static final int quickaction_pump_top=0x7f04000f;
        public static final int quickaction_rail=0x7f040010;
        public static final int quickaction_shrink_from_bottom=0x7f040011;
        public static final int quickaction_shrink_from_bottomleft_to_topright=0x7f040012;
        public static final int quickaction_shrink_from_bottomright_to_topleft=0x7f040013;
        public static final int quickaction_shrink_from_top=0x7f040014;
        public static final int quickaction_shrink_from_topleft_to_bottomright=0x7f040015;
        public static final int quickaction_shrink_from_topright_to_bottomleft=0x7f040016;
    }
}
