package com.obvomex.ObvoMex.ui;

import android.text.method.LinkMovementMethod;

/**
 * Follows the links of a text on tap, as LinkMovementMethod does, for texts that are also tapped
 * as a whole.
 */
public class SensibleLinkMovementMethod extends LinkMovementMethod {
}
