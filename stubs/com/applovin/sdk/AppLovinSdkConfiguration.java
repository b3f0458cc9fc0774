/* Stand-in for the AppLovin SDK's configuration (see AppLovinSdk). */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
