// Stand-in for AdMob's VideoController: the app only holds a field of this type.
package com.google.android.gms.ads;

public class VideoController {
}
