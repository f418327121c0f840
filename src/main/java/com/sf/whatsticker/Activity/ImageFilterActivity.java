/*
 * Makes the image editor's editing activity available under this package without changes.
 */
package com.sf.whatsticker.Activity;

import com.sf.imageeditor.EditImageActivity;

public class ImageFilterActivity extends EditImageActivity {
}
