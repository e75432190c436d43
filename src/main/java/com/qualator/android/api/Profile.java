package com.qualator.android.api;

/**
 * The account page's data: the same shop, member and share as the dashboard's.
 */
public class Profile extends Home {
}
