package android.support.transition;

public final class R {

    public static final class id {
        public static final int action_container = 2131296271;
        public static final int action_divider = 2131296273;
        public static final int action_image = 2131296274;
        public static final int action_text = 2131296280;
        public static final int actions = 2131296281;
        public static final int async = 2131296293;
        public static final int blocking = 2131296311;
        public static final int chronometer = 2131296350;
        public static final int forever = 2131296419;
        public static final int ghost_view = 2131296421;
        public static final int icon = 2131296429;
        public static final int icon_group = 2131296430;
        public static final int info = 2131296438;
        public static final int italic = 2131296441;
        public static final int line1 = 2131296517;
        public static final int line3 = 2131296518;
        public static final int normal = 2131296593;
        public static final int notification_background = 2131296594;
        public static final int notification_main_column = 2131296595;
        public static final int notification_main_column_container = 2131296596;
        public static final int parent_matrix = 2131296605;
        public static final int right_icon = 2131296627;
        public static final int right_side = 2131296628;
        public static final int save_image_matrix = 2131296688;
        public static final int save_non_transition_alpha = 2131296689;
        public static final int save_scale_type = 2131296690;
        public static final int tag_transition_group = 2131296755;
        public static final int text = 2131296757;
        public static final int text2 = 2131296758;
        public static final int time = 2131296768;
        public static final int title = 2131296769;
        public static final int transition_current_scene = 2131296779;
        public static final int transition_layout_save = 2131296780;
        public static final int transition_position = 2131296781;
        public static final int transition_scene_layoutid_cache = 2131296782;
        public static final int transition_transform = 2131296783;
    }
}
