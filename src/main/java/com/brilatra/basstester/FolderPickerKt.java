/*
 * Gates the document picker for YourMusicFragment behind READ_EXTERNAL_STORAGE. If the permission
 * is already held, the picker opens at once; otherwise the permission is requested with code 0.
 * onPermissionResult, called from the fragment's onRequestPermissionsResult, opens the picker only
 * for that code and only when verifyPermissions accepts the results.
 */
package com.brilatra.basstester;

import kotlin.jvm.internal.Intrinsics;

import permissions.dispatcher.PermissionUtils;

import java.util.Arrays;

public final class FolderPickerKt {
    private static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE"};

    public static final void openChooserWithPermissionCheck(YourMusicFragment yourMusicFragment) {
        // Throws, naming the parameter, when the fragment is null.
        Intrinsics.checkParameterIsNotNull(yourMusicFragment, "$this$createChooserIntentWithPermissionCheck");
        if (PermissionUtils.hasSelfPermissions(yourMusicFragment.requireActivity(), Arrays.copyOf(storagePermissions, storagePermissions.length))) {
            yourMusicFragment.openFilePicker();
        } else {
            yourMusicFragment.requestPermissions(storagePermissions, 0);
        }
    }

    public static final void onPermissionResult(YourMusicFragment yourMusicFragment, int i, int[] iArr) {
        Intrinsics.checkParameterIsNotNull(yourMusicFragment, "$this$onRequestPermissionsResult");
        Intrinsics.checkParameterIsNotNull(iArr, "grantResults");
        if (i == 0 && PermissionUtils.verifyPermissions(Arrays.copyOf(iArr, iArr.length))) {
            yourMusicFragment.openFilePicker();
        }
    }
}
