// Stand-in for the Amazon Mobile Ads SDK (outside SDK, not served by a registry here): an ad that was shown.
package com.amazon.device.ads;

public interface Ad {
}
