// Stand-in for the EasyImage picker library (see EasyImage.java): callbacks whose error and cancel
// events do nothing, so a caller overrides only onImagesPicked.
package pl.aprilapps.easyphotopicker;

import java.io.File;
import java.util.List;

public abstract class DefaultCallback implements EasyImage.Callbacks {
    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {}

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {}

    @Override
    public abstract void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type);
}
