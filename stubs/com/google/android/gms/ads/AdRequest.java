// Stand-in for the ads library's request; no ad service is reached.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
