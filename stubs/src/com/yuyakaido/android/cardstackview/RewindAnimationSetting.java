/*
 * Stand-in for card-stack-view (com.yuyakaido.android:card-stack-view), which is not served:
 * only the members the portfolio explorer calls, written from those calls.
 */
package com.yuyakaido.android.cardstackview;

import android.view.animation.Interpolator;

/** How a rewound card comes back: the deck brings it straight back, so the settings are taken and not used. */
public class RewindAnimationSetting {

    public static class Builder {
        public Builder setDirection(Direction direction) {
            return this;
        }

        public Builder setDuration(int duration) {
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            return this;
        }

        public RewindAnimationSetting build() {
            return new RewindAnimationSetting();
        }
    }
}
