// Stand-in for the Unity Ads SDK, which can't be had here.
package com.unity3d.services.banners;

public class BannerErrorInfo {
}
