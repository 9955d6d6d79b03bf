/*
 * Stand-in for the ad service's privacy holder: only the status that the project passes.
 */
package com.up.ads.tool;

public class AccessPrivacyInfoManager {
    public enum UPAccessPrivacyInfoStatusEnum { UPAccessPrivacyInfoStatusAccepted }
}
