package com.heyzap.mediation;

/**
 * The mediation's choice, handed to the ad that it shows. The networks here read nothing from it.
 */
public class MediationResult {
}
