package org.britevel.services.android.impl.communication.usb;

/**
 * A message of the AR8020 image-transmission USB link, as APiData holds the last one.
 */
public class AR8020Message {
}
