// Stand-in for the Clay SDK's base of its constants-only classes.
package com.elririx.claysdk.internal;

public abstract class ConstantsHolderClass {
}
