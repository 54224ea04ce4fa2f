// Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker, EasyImage 1.3.x), which
// is not served here: the callbacks with empty error and cancel handlers.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
