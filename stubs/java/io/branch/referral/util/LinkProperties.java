// Stand-in for the Branch SDK's LinkProperties (io.branch.referral.util.LinkProperties): the
// link's analytics fields, as the caller sets them.
package io.branch.referral.util;

public class LinkProperties {
    private String feature;

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public String getFeature() {
        return feature;
    }
}
