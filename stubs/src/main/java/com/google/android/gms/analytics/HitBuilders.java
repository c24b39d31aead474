// Stand-in for Google Analytics' HitBuilders (play-services-analytics; not served here): each builder collects its fields into a map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder {
        private final Map<String, String> fields = new HashMap<String, String>();

        HitBuilder(String type) {
            fields.put("type", type);
        }

        void put(String key, Object value) {
            fields.put(key, String.valueOf(value));
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        /**
         * Unlike the real builders, these setters return void rather than the builder, so calls
         * cannot be chained, and the map keys are not the real hit parameter names.
         */
        public void setCategory(String category) { put("category", category); }
        public void setAction(String action) { put("action", action); }
        public void setLabel(String label) { put("label", label); }
        public void setValue(long value) { put("value", value); }
    }

    public static class TimingBuilder extends HitBuilder {
        public TimingBuilder() {
            super("timing");
        }

        public void setCategory(String category) { put("category", category); }
        public void setValue(long value) { put("value", value); }
        public void setVariable(String variable) { put("variable", variable); }
        public void setLabel(String label) { put("label", label); }
    }

    public static class SocialBuilder extends HitBuilder {
        public SocialBuilder() {
            super("social");
        }

        public void setNetwork(String network) { put("network", network); }
        public void setAction(String action) { put("action", action); }
        public void setTarget(String target) { put("target", target); }
    }

    public static class ExceptionBuilder extends HitBuilder {
        public ExceptionBuilder() {
            super("exception");
        }

        public void setDescription(String description) { put("description", description); }
        public void setFatal(boolean fatal) { put("fatal", fatal); }
    }
}
