/*
 * Empty final holder class with no members; nothing references its contents.
 */
package renveno.android.mobile.total.videoeditor.cutter;

public final class CommonUtilities {
}
