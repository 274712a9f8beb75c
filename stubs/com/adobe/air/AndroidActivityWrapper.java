// Stand-in for the Adobe AIR runtime's AndroidActivityWrapper, which wraps the AIR app's Activity.
// The code only declares a field of this type.
package com.adobe.air;

public class AndroidActivityWrapper {
}
