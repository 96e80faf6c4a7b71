package com.quariza.provider.abaseShelf.avatar;

/**
 * Picture picker for the vehicle certificates: the same sheet as ChangePortraitActivity (extras
 * "is_circle", and "is_corp", which its one caller always sets). The result is read with
 * Crop.getOutput; a cancelled pick returns no data.
 */
public class ChoosePictureActivity extends ChangePortraitActivity {
}
