package com.brilatra.basstester;

import c.j.b.d_2;

import d.a.a_2;

import java.util.Arrays;

public final class FolderPickerKt {
    private static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Opens the picker at once when read permission is held; otherwise requests it with code 0 and
     * the picker opens from onPermissionResult.
     */
    public static final void openChooserWithPermissionCheck(YourMusicFragment yourMusicFragment) {
        d_2.b(yourMusicFragment, "$this$createChooserIntentWithPermissionCheck");
        if (a_2.b(yourMusicFragment.f1(), (String[]) Arrays.copyOf(storagePermissions, storagePermissions.length))) {
            yourMusicFragment.openFilePicker();
        } else {
            yourMusicFragment.requestPermissions(storagePermissions, 0);
        }
    }

    public static final void onPermissionResult(YourMusicFragment yourMusicFragment, int i, int[] iArr) {
        d_2.b(yourMusicFragment, "$this$onRequestPermissionsResult");
        d_2.b(iArr, "grantResults");
        // Reacts only to request code 0, the code used above.
        if (i == 0 && a_2.d(Arrays.copyOf(iArr, iArr.length))) {
            yourMusicFragment.openFilePicker();
        }
    }
}
