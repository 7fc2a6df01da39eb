package tabs;

import base.TabHandler;

/**
 * Gets the result of an activity started through DictionaryActivity.startActivityForCallback.
 */
public interface ActivityResultCallback extends TabHandler {
}
