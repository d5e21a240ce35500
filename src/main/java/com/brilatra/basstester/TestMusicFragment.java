/*
 * Drives the built-in track screen: four radio buttons choose a track, and a switch and a seek bar
 * set whether bass is on and its level. Each value is stored in the default shared preferences and
 * then sent to PlayService. onCreateView inflates the layout, onViewCreated checks the stored
 * button and wires the click listeners, and onResume refreshes the title, resends the track and
 * sets up the bass controls. Views are fetched through a per-id cache, which onDestroyView clears
 * together with the lazy button set, so the next layout is looked up afresh. Commands 5, 6 and 7
 * carry the track, the level and the on/off state.
 */
package com.brilatra.basstester;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Set;

/**
 * Screen for the built-in test tracks. The chosen track number and bass settings live in shared
 * preferences and are pushed to PlayService as intents whenever they change or onResume runs.
 */
public final class TestMusicFragment extends Fragment {
    /**
     * The _TEST suffix keeps these keys apart from the _YOUR keys that YourMusicFragment stores in
     * the same default preferences.
     */
    private final String bassLevelKey = "PREFS_BASS_BOOST_LEVEL_TEST";
    private final String bassOnKey = "PREFS_BASS_BOOST_ON_TEST";
    private final int defaultMusicNo = 1;
    /**
     * The same string also names the track extra in sendMusic.
     */
    private final String musicKey = "com.brilatra.basstester.music";
    /**
     * Built on first access through getMusicButtons, so that first access must come after the
     * layout exists, as setMusicClickListeners does from onViewCreated; onDestroyView starts it
     * again for the next layout.
     */
    private Lazy musicButtons = kotlin.LazyKt.lazy(new MusicButtonsInitializer());
    /**
     * Maps an id to its View. It is created on the first getCachedView call and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;
    /**
     * Holds the create factory that newInstance uses.
     */
    public static final Companion companion = new Companion(null);

    /* Lazily collects the four music radio buttons */
    private final class MusicButtonsInitializer extends kotlin.jvm.internal.Lambda<Set<? extends RadioButton>> implements kotlin.jvm.functions.Function0<Set<? extends RadioButton>> {
        /**
         * Arity 0 matches Function0, since invoke takes no arguments.
         */
        MusicButtonsInitializer() {
            super(0);
        }

        @Override
        public final Set<RadioButton> invoke() {
            // Each lookup goes through getCachedView, so the four buttons also land in the view
            // cache.
            return kotlin.collections.SetsKt.setOf(new RadioButton[]{(RadioButton) TestMusicFragment.this.getCachedView(ViewIds.radio_music1),
                    (RadioButton) TestMusicFragment.this.getCachedView(ViewIds.radio_music2),
                    (RadioButton) TestMusicFragment.this.getCachedView(ViewIds.radio_music3),
                    (RadioButton) TestMusicFragment.this.getCachedView(ViewIds.radio_music4)});
        }
    }

    /**
     * Shows the label of the radio button for the stored track; a stored number outside 1 to 4
     * throws IllegalArgumentException.
     */
    private final void updateTitle() {
        TextView textView = (TextView) getCachedView(ViewIds.text_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "text_title");
        RadioButton radioButton;
        String str;

        switch (getMusicNo()) {
            case 1:
                radioButton = (RadioButton) getCachedView(ViewIds.radio_music1);
                str = "radio_music1";
                break;
            case 2:
                radioButton = (RadioButton) getCachedView(ViewIds.radio_music2);
                str = "radio_music2";
                break;
            case 3:
                radioButton = (RadioButton) getCachedView(ViewIds.radio_music3);
                str = "radio_music3";
                break;
            case 4:
                radioButton = (RadioButton) getCachedView(ViewIds.radio_music4);
                str = "radio_music4";
                break;
            default:
                throw new IllegalArgumentException("Not a valid music no.");
        }
        Intrinsics.checkExpressionValueIsNotNull(radioButton, str);
        textView.setText(radioButton.getText().toString());
    }

    /**
     * Defaults when nothing is saved: level 0, bass off, track 1.
     */
    private final int getBassLevel() {
        return getPrefs().getInt(bassLevelKey, 0);
    }

    private final boolean isBassOn() {
        return getPrefs().getBoolean(bassOnKey, false);
    }

    private final int getMusicNo() {
        return getPrefs().getInt(musicKey, defaultMusicNo);
    }

    private final Set<RadioButton> getMusicButtons() {
        return (Set) musicButtons.getValue();
    }

    /**
     * Fetched on each call; requireContext throws IllegalStateException when the fragment is not
     * attached to a context.
     */
    private final SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(requireContext());
    }

    /**
     * The seek bar stays visible but accepts input only while bass is on.
     */
    private final void updateBassSeek() {
        AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) getCachedView(ViewIds.bass_seek);
        Intrinsics.checkExpressionValueIsNotNull(appCompatSeekBar, "bass_seek");
        appCompatSeekBar.setEnabled(isBassOn());
    }

    public static final TestMusicFragment newInstance() {
        return companion.create();
    }

    /**
     * A checked button stores its own number, while an unchecked button or an unknown id keeps the
     * stored one. Either way, the track, then the on/off state, then the level are resent and the
     * title is refreshed. For example, a checked radio_music3 saves 3 and sends command 5 with 3
     * before commands 7 and 6.
     */
    public final void onMusicButtonClick(View view) {
        int musicNo;
        Intrinsics.checkParameterIsNotNull(view, "view");
        boolean isChecked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radio_music1:
                if (!isChecked) {
                    musicNo = getMusicNo();
                    break;
                }
                musicNo = saveMusicNo(1);
                break;
            case R.id.radio_music2:
                if (!isChecked) {
                    musicNo = getMusicNo();
                    break;
                }
                musicNo = saveMusicNo(2);
                break;
            case R.id.radio_music3:
                if (!isChecked) {
                    musicNo = getMusicNo();
                    break;
                }
                musicNo = saveMusicNo(3);
                break;
            case R.id.radio_music4:
                if (!isChecked) {
                    musicNo = getMusicNo();
                    break;
                }
                musicNo = saveMusicNo(4);
                break;
            default:
                musicNo = getMusicNo();
                break;
        }
        sendMusic(musicNo);
        sendBassOn(isBassOn());
        sendBassLevel(getBassLevel());
        updateTitle();
    }

    /**
     * Command 6 carries the level. Like the other senders, it builds an explicit Intent for
     * PlayService with the int command under the intentcommand key and the value under its own
     * key. startService creates the service if it is not running and hands it the intent.
     */
    private final void sendBassLevel(int i) {
        Intent intent = new Intent(requireContext(), PlayService.class);
        intent.putExtra("com.brilatra.basstester.intentcommand", 6);
        intent.putExtra("com.brilatra.basstester.bass_level_test", i);
        requireContext().startService(intent);
    }

    private final void sendBassOn(boolean z) {
        Intent intent = new Intent(requireContext(), PlayService.class);
        intent.putExtra("com.brilatra.basstester.intentcommand", 7);
        intent.putExtra("com.brilatra.basstester.bass_on_test", z);
        requireContext().startService(intent);
    }

    private final void sendMusic(int i) {
        Intent intent = new Intent(requireContext(), PlayService.class);
        intent.putExtra("com.brilatra.basstester.intentcommand", 5);
        intent.putExtra("com.brilatra.basstester.music", i);
        requireContext().startService(intent);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so reads made
     * right after see the new value. The level is then sent.
     */
    private final void saveBassLevel(int i) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt(bassLevelKey, i);
        edit.apply();
        sendBassLevel(i);
    }

    /**
     * Saves and sends the switch state, then enables or disables the seek bar to match.
     */
    private final void saveBassOn(boolean z) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean(bassOnKey, z);
        edit.apply();
        sendBassOn(z);
        updateBassSeek();
    }

    /**
     * Only stores the number and returns it; onMusicButtonClick does the sending.
     */
    private final int saveMusicNo(int i) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt(musicKey, i);
        edit.apply();
        return i;
    }

    /**
     * Restores which radio button is checked from the stored track; numbers outside 1 to 4 throw.
     */
    private final void checkSelectedMusic() {
        RadioButton radioButton;
        String str;
        switch (getMusicNo()) {
            case 1:
                radioButton = (RadioButton) getCachedView(ViewIds.radio_music1);
                str = "radio_music1";
                break;
            case 2:
                radioButton = (RadioButton) getCachedView(ViewIds.radio_music2);
                str = "radio_music2";
                break;
            case 3:
                radioButton = (RadioButton) getCachedView(ViewIds.radio_music3);
                str = "radio_music3";
                break;
            case 4:
                radioButton = (RadioButton) getCachedView(ViewIds.radio_music4);
                str = "radio_music4";
                break;
            default:
                throw new IllegalArgumentException("Not a valid musicNo");
        }
        Intrinsics.checkExpressionValueIsNotNull(radioButton, str);
        // setChecked fires no OnClickListener, so restoring the check sends nothing to the
        // service.
        radioButton.setChecked(true);
    }

    private final void setMusicClickListeners() {
        // This is the first read of musicButtons after a layout is built, so it fills the lazy set
        // from the new views.
        for (final RadioButton button : getMusicButtons()) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TestMusicFragment fragment = TestMusicFragment.this;
                    Intrinsics.checkExpressionValueIsNotNull(view, "button");
                    fragment.onMusicButtonClick(view);
                }
            });
        }
    }

    private final void setupBassControls() {
        // When queryEqualizer gives 2, the switch row and the seek bar are hidden (8 is
        // View.GONE), and the method returns before setting any listener or sending anything.
        if (EqualizerUtil.queryEqualizer() == 2) {
            RelativeLayout relativeLayout = (RelativeLayout) getCachedView(ViewIds.bass_switch_layout);
            Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "bass_switch_layout");
            relativeLayout.setVisibility(8);
            AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) getCachedView(ViewIds.bass_seek);
            Intrinsics.checkExpressionValueIsNotNull(appCompatSeekBar, "bass_seek");
            appCompatSeekBar.setVisibility(8);
            return;
        }

        AppCompatSeekBar bassSeek = (AppCompatSeekBar) getCachedView(ViewIds.bass_seek);
        bassSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
                // Only drags by the user save and send, because setProgress called from code
                // reports fromUser as false.
                if (fromUser) {
                    TestMusicFragment fragment = TestMusicFragment.this;
                    AppCompatSeekBar bassSeek = (AppCompatSeekBar) fragment.getCachedView(ViewIds.bass_seek);
                    Intrinsics.checkExpressionValueIsNotNull(bassSeek, "bass_seek");
                    TestMusicFragment.applyBassLevel(fragment, bassSeek.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
            }
        });
        // The listener is already attached, but this restore reports fromUser as false, so the
        // level is not saved again; the stored level is sent directly below.
        bassSeek.setProgress(getBassLevel());
        sendBassLevel(getBassLevel());
        ((SwitchCompat) getCachedView(ViewIds.bass_switch)).setChecked(isBassOn());
        ((SwitchCompat) getCachedView(ViewIds.bass_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                TestMusicFragment.applyBassOn(TestMusicFragment.this, b);
            }
        });
        // Sends the stored on/off state so the service matches the switch shown.
        sendBassOn(isBassOn());
    }

    /**
     * Static entry points that the anonymous listeners call to reach the private save methods.
     */
    public static final void applyBassLevel(TestMusicFragment fragment, int level) {
        fragment.saveBassLevel(level);
    }

    public static final void applyBassOn(TestMusicFragment fragment, boolean on) {
        fragment.saveBassOn(on);
    }

    @Override
    public void onResume() {
        // Each time onResume runs, the title, track and bass controls are refreshed, the stored values
        // resent and the bass listeners set again.
        super.onResume();
        updateTitle();
        sendMusic(getMusicNo());
        setupBassControls();
        updateBassSeek();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the layout, when getView, and so getCachedView, can
        // find the buttons.
        checkSelectedMusic();
        setMusicClickListeners();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return layoutInflater.inflate(R.layout.fragment_test_music, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache and the lazy set hold views of the layout being destroyed, so both are dropped
        // before a new view is made.
        clearViewCache();
        musicButtons = kotlin.LazyKt.lazy(new MusicButtonsInitializer());
    }

    public void clearViewCache() {
        // Empties the map but keeps it; a null map means no lookup has run yet.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks a view up once and keeps it by id. Returns null when getView() gives no view; a null lookup
     * result is stored but searched again next time, since a null entry counts as a miss.
     */
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            View oView = getView();
            if (oView == null) {
                return null;
            }
            view = oView.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns a new fragment with no arguments.
         */
        public final TestMusicFragment create() {
            return new TestMusicFragment();
        }
    }

}
