package com.brilatra.basstester;

/**
 * Ids of the views that TestMusicFragment and YourMusicFragment look up, each the R.id of its name.
 */
public final class ViewIds {
   public static final int radio_music1 = R.id.radio_music1;
   public static final int radio_music2 = R.id.radio_music2;
   public static final int radio_music3 = R.id.radio_music3;
   public static final int radio_music4 = R.id.radio_music4;
   public static final int text_title = R.id.text_title;
   public static final int your_text_title = R.id.your_text_title;
   public static final int bass_switch_layout = R.id.bass_switch_layout;
   public static final int bass_switch = R.id.bass_switch;
   public static final int bass_seek = R.id.bass_seek;
   public static final int button_folder = R.id.button_folder;
}
