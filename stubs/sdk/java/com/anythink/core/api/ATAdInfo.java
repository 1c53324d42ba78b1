// Stand-in for the ad SDK (not served by any registry): plain local behaviour so the project's code runs.
package com.anythink.core.api;

public class ATAdInfo {
}
