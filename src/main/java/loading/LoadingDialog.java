package loading;

import progress.ProgressDialogHelper;

/**
 * The waiting dialog of the page in front, shown and ended from anywhere.
 */
public final class LoadingDialog {

    private LoadingDialog() {
    }

    public static void show() {
        ProgressDialogHelper.show();
    }

    public static void dismiss() {
        ProgressDialogHelper.dismiss();
    }
}
