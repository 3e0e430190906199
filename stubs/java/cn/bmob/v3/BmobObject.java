// Stand-in for the Bmob SDK's BmobObject (not served by any registry): only the members this app calls.
package cn.bmob.v3;

/**
 * Base of the records the app would store with Bmob; nothing in the app saves them, so the
 * stand-in carries no storage.
 */
public class BmobObject {
}
