/*
 * Stand-in for libmylist, the list helper of the native AirPlay server that
 * com.selnolix.Control.jniInterface.IfastHttpCmd (001_com) loads. The Java side calls nothing in
 * it; it only has to load, so it holds no code.
 */
