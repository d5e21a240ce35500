/*
 * Drives the screen for an audio file the user picks. A folder button opens the system document
 * picker after a storage permission check, and the picked Uri is saved in the default shared
 * preferences and sent to PlayService as command 10. A switch and a seek bar store and send bass
 * on/off and level as commands 9 and 8. The fragment stays registered on the default EventBus from
 * onCreate to onDestroy: a MusicLoadedEvent with status 1 resends the bass settings, and any other
 * status clears the saved Uri. The title shows the file's metadata title, or nothing when no Uri
 * is saved.
 */
package com.brilatra.basstester;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class YourMusicFragment extends Fragment {
    /**
     * The _YOUR suffix keeps these keys apart from TestMusicFragment's _TEST keys in the same
     * preferences; uriKey holds the Uri as a string.
     */
    private final String bassLevelKey = "PREFS_BASS_BOOST_LEVEL_YOUR";
    private final String bassOnKey = "PREFS_BASS_BOOST_ON_YOUR";
    private final String uriKey = "PREFS_YOUR_URI";
    /**
     * Maps an id to its View. It is created on the first getCachedView call and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;
    public static final Companion companion = new Companion(null);

    /**
     * readTitle is called only when a Uri is saved, and it gives an empty string when the file
     * cannot be read.
     */
    private final void updateTitle() {
        TextView textView = (TextView) getCachedView(ViewIds.your_text_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "your_text_title");
        textView.setText(getSavedUri() == null ? "" : readTitle());
    }

    /**
     * OPEN_DOCUMENT with the OPENABLE category lists documents that can be opened as streams. The
     * extra MIME types add FLAC and Ogg files that are typed as application rather than audio, and
     * LOCAL_ONLY keeps to data on the device.
     */
    private final Intent createFileIntent() {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.setType("audio/*");
        intent.putExtra("android.intent.extra.MIME_TYPES", new String[] {"application/flac", "application/x-flac", "application/ogg", "audio/*"});
        // One file is chosen, as onActivityResult reads only getData().
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        intent.addCategory("android.intent.category.OPENABLE");
        return intent;
    }

    private final int getBassLevel() {
        return getPrefs().getInt(bassLevelKey, 0);
    }

    private final boolean isBassOn() {
        return getPrefs().getBoolean(bassOnKey, false);
    }

    private final SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(requireContext());
    }

    private final String readTitle() {
        String str;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Any exception, including the null check below failing for a file with no title, leaves
        // the title empty.
        try {
            mediaMetadataRetriever.setDataSource(requireContext(), getSavedUri());
            // Key 7 is the title, as the check message names it.
            str = mediaMetadataRetriever.extractMetadata(7);
            Intrinsics.checkExpressionValueIsNotNull(str, "extractMetadata(METADATA_KEY_TITLE)");
        } catch (Exception e2) {
            str = "";
        } finally {
            try {
                // The retriever is released on both the success and the failure path, and any
                // failure of release itself is ignored.
                mediaMetadataRetriever.release();
            } catch (Exception e3) {
            }
        }
        return str;
    }

    private final Uri getSavedUri() {
        // When no string is stored the result is null, which updateTitle treats as no file.
        String string = getPrefs().getString(uriKey, null);
        return string == null ? null : Uri.parse(string);
    }

    private final void updateBassSeek() {
        AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) getCachedView(ViewIds.bass_seek);
        Intrinsics.checkExpressionValueIsNotNull(appCompatSeekBar, "bass_seek");
        appCompatSeekBar.setEnabled(isBassOn());
    }

    public static final YourMusicFragment newInstance() {
        return companion.create();
    }

    private final void onPickCancelled() {
    }

    /**
     * Command 8 uses the same level extra key as TestMusicFragment but its own command code. Each
     * send starts PlayService with an explicit intent.
     */
    private final void sendBassLevel(int i) {
        Intent intent = new Intent(requireContext(), PlayService.class);
        intent.putExtra("com.brilatra.basstester.intentcommand", 8);
        intent.putExtra("com.brilatra.basstester.bass_level_test", i);
        requireContext().startService(intent);
    }

    /**
     * Command 9 carries the on/off state under the same extra key as TestMusicFragment's command
     * 7.
     */
    private final void sendBassOn(boolean z) {
        Intent intent = new Intent(requireContext(), PlayService.class);
        intent.putExtra("com.brilatra.basstester.intentcommand", 9);
        intent.putExtra("com.brilatra.basstester.bass_on_test", z);
        requireContext().startService(intent);
    }

    /**
     * Command 10 carries the Uri as a Parcelable extra; onResume passes null when nothing is
     * saved.
     */
    private final void sendMusicUri(Uri uri) {
        Intent intent = new Intent(requireContext(), PlayService.class);
        intent.putExtra("com.brilatra.basstester.intentcommand", 10);
        intent.putExtra("com.brilatra.basstester.music", uri);
        requireContext().startService(intent);
    }

    /**
     * Saves, then sends. apply makes the value readable at once and writes it to disk later.
     */
    private final void saveBassLevel(int i) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt(bassLevelKey, i);
        edit.apply();
        sendBassLevel(i);
    }

    private final void saveBassOn(boolean z) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean(bassOnKey, z);
        edit.apply();
        sendBassOn(z);
        // Keeps the seek bar enabled only while bass is on.
        updateBassSeek();
    }

    /**
     * String.valueOf gives the Uri's string form, which getSavedUri parses back.
     */
    private final void saveUri(Uri uri) {
        SharedPreferences prefs = getPrefs();
        Intrinsics.checkExpressionValueIsNotNull(prefs, "prefs");
        SharedPreferences.Editor edit = prefs.edit();
        Intrinsics.checkExpressionValueIsNotNull(edit, "editor");
        // a null uri clears the saved entry
        edit.putString(uriKey, uri == null ? null : String.valueOf(uri));
        edit.apply();
    }

    private final void setupBassControls() {
        // When the query gives 2, the bass controls are hidden and the method returns before
        // setting any listener or sending anything, as in TestMusicFragment.
        if (EqualizerUtil.queryEqualizer() == 2) {
            RelativeLayout relativeLayout = (RelativeLayout) getCachedView(ViewIds.bass_switch_layout);
            Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "bass_switch_layout");
            relativeLayout.setVisibility(8);
            AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) getCachedView(ViewIds.bass_seek);
            Intrinsics.checkExpressionValueIsNotNull(appCompatSeekBar, "bass_seek");
            appCompatSeekBar.setVisibility(8);
            return;
        }

        AppCompatSeekBar appCompatSeekBar2 = (AppCompatSeekBar) getCachedView(ViewIds.bass_seek);
        appCompatSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
                // Only drags by the user save, because setProgress below reports fromUser as
                // false.
                if (fromUser) {
                    YourMusicFragment fragment = YourMusicFragment.this;
                    AppCompatSeekBar bassSeek = (AppCompatSeekBar) fragment.getCachedView(ViewIds.bass_seek);
                    Intrinsics.checkExpressionValueIsNotNull(bassSeek, "bass_seek");
                    YourMusicFragment.applyBassLevel(fragment, bassSeek.getProgress());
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
        // Shows the stored level, then sends it whether or not a track has loaded yet.
        appCompatSeekBar2.setProgress(getBassLevel());
        sendBassLevel(getBassLevel());
        ((SwitchCompat) getCachedView(ViewIds.bass_switch)).setChecked(isBassOn());
        ((SwitchCompat) getCachedView(ViewIds.bass_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                YourMusicFragment.applyBassOn(YourMusicFragment.this, b);
            }
        });
        sendBassOn(isBassOn());
    }

    /**
     * Clicks go to FolderPickerKt, which opens the picker at once when read permission is held and
     * otherwise requests it first.
     */
    private final void setupFolderButton() {
        ((AppCompatImageButton) getCachedView(ViewIds.button_folder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FolderPickerKt.openChooserWithPermissionCheck(YourMusicFragment.this);
            }
        });
    }

    /**
     * Static entry points that the anonymous listeners use to reach the private save methods.
     */
    public static final void applyBassLevel(YourMusicFragment fragment, int level) {
        fragment.saveBassLevel(level);
    }

    public static final void applyBassOn(YourMusicFragment fragment, boolean on) {
        fragment.saveBassOn(on);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(strArr, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        super.onRequestPermissionsResult(i, strArr, grantResults);
        // FolderPickerKt opens the picker only for request code 0 when the results are accepted as
        // granted.
        FolderPickerKt.onPermissionResult(this, i, grantResults);
    }

    @Override
    public void onResume() {
        // onResume resends everything with the Uri last; onPlayerLoadEvent resends the bass settings
        // once the load reports success.
        super.onResume();
        updateTitle();
        setupBassControls();
        updateBassSeek();
        sendMusicUri(getSavedUri());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setupFolderButton();
    }

    public final void openFilePicker() {
        // 11237 is the request code that onActivityResult checks for.
        startActivityForResult(createFileIntent(), 11237);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11237 with a Uri in getData() counts as a pick; its read permission is
        // kept across restarts, and it is saved before being sent so getSavedUri returns it;
        // anything else is handled as cancelled.
        if (requestCode == 11237 && data != null && data.getData() != null) {
            requireContext().getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            saveUri(data.getData());
            sendMusicUri(getSavedUri());
        } else {
            onPickCancelled();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregistration in onDestroy; onPlayerLoadEvent only arrives
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_your_music, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, which ends event delivery to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the cache is cleared; view lookups start over for the next layout.
        clearViewCache();
    }

    /**
     * MAIN_ORDERED delivers on the main thread through a queue, so the handler does not run inside
     * the posting call, even when the event is posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public final void onPlayerLoadEvent(MusicLoadedEvent musicLoadedEvent) {
        Intrinsics.checkParameterIsNotNull(musicLoadedEvent, "event");
        // Without this check, getPrefs and requireContext in the senders would throw while the
        // fragment is not attached.
        if (!isAdded()) {
            return;
        }
        if (musicLoadedEvent.getStatus() == 1) {
            sendBassOn(isBassOn());
            sendBassLevel(getBassLevel());
        } else {
            // A failed load drops the saved Uri, so updateTitle below shows an empty title and the
            // next onResume sends null.
            saveUri(null);
            onPickCancelled();
        }
        updateTitle();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Same per-id view cache as TestMusicFragment; null when getView() gives no view.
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

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns a new fragment with no arguments.
         */
        public final YourMusicFragment create() {
            return new YourMusicFragment();
        }
    }

}
