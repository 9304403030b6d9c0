/** All tests draw real pixels, so that they share one Robolectric sandbox (and one stand-in server). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package cn.com.obleza.mobileclient;

import org.robolectric.annotation.GraphicsMode;
