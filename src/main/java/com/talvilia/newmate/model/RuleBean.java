/*
 * A rule pairs one WhenBean of condition strings with one ThenBean of action strings, and the
 * parser fills both through their setters. Nothing here matches an event or runs an action; this
 * code only carries the values. Either half is null when the rule's JSON lacks it.
 */
package com.talvilia.newmate.model;

/**
 * One lesson rule: when the event (c01 type, c02 value, c03 page, c04 step) matches, run the
 * actions a01..a03 ("name|argument"). Parsed with fastjson.
 */
public class RuleBean {
    private WhenBean when;
    private ThenBean then;

    public WhenBean getWhen() {
        return when;
    }

    public void setWhen(WhenBean when) {
        this.when = when;
    }

    public ThenBean getThen() {
        return then;
    }

    public void setThen(ThenBean then) {
        this.then = then;
    }

    public static class WhenBean {
        /**
         * Every condition is plain text and stays null when its key is absent; how a null
         * condition is treated is left to the code that reads the rule.
         */
        private String c01;
        private String c02;
        private String c03;
        private String c04;

        public String getC01() {
            return c01;
        }

        public void setC01(String c01) {
            this.c01 = c01;
        }

        public String getC02() {
            return c02;
        }

        public void setC02(String c02) {
            this.c02 = c02;
        }

        public String getC03() {
            return c03;
        }

        public void setC03(String c03) {
            this.c03 = c03;
        }

        public String getC04() {
            return c04;
        }

        public void setC04(String c04) {
            this.c04 = c04;
        }
    }

    public static class ThenBean {
        /**
         * Each action is one unsplit string; this class neither splits it at the bar nor checks
         * its form, so a malformed action reaches the reader unchanged.
         */
        private String a01;
        private String a02;
        private String a03;

        public String getA01() {
            return a01;
        }

        public void setA01(String a01) {
            this.a01 = a01;
        }

        public String getA02() {
            return a02;
        }

        public void setA02(String a02) {
            this.a02 = a02;
        }

        public String getA03() {
            return a03;
        }

        public void setA03(String a03) {
            this.a03 = a03;
        }
    }
}
