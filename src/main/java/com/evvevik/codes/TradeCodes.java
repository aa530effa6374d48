/*
 * Two static sets of integer codes, filled once at class load and meant for membership tests with
 * contains.
 */
package com.evvevik.codes;

import java.util.HashSet;

public final class TradeCodes {

    /**
     * Twenty-four codes between 10 and 86 with gaps: 15, 16 and 18 are absent, for example, so
     * contains(15) is false.
     */
    public static final HashSet<Integer> primaryCodes = new HashSet<Integer>();
    static {
        primaryCodes.add(10);
        primaryCodes.add(11);
        primaryCodes.add(12);
        primaryCodes.add(13);
        primaryCodes.add(14);
        primaryCodes.add(17);
        primaryCodes.add(19);
        primaryCodes.add(20);
        primaryCodes.add(30);
        primaryCodes.add(40);
        primaryCodes.add(41);
        primaryCodes.add(70);
        primaryCodes.add(71);
        primaryCodes.add(72);
        primaryCodes.add(73);
        primaryCodes.add(74);
        primaryCodes.add(75);
        primaryCodes.add(80);
        primaryCodes.add(81);
        primaryCodes.add(82);
        primaryCodes.add(83);

        primaryCodes.add(84);

        primaryCodes.add(85);
        primaryCodes.add(86);
    }

    /**
     * Fourteen codes in three runs, 110 to 116, 120 to 123 and 130 to 132, none of them in the
     * primary set. Elements are Integer, so a Long or Short argument never matches.
     */
    public static final HashSet<Integer> secondaryCodes = new HashSet<Integer>();
    static {
        secondaryCodes.add(110);
        secondaryCodes.add(111);
        secondaryCodes.add(112);
        secondaryCodes.add(113);
        secondaryCodes.add(114);
        secondaryCodes.add(115);
        secondaryCodes.add(116);
        secondaryCodes.add(120);
        secondaryCodes.add(121);
        secondaryCodes.add(122);
        secondaryCodes.add(123);
        secondaryCodes.add(130);
        secondaryCodes.add(131);
        secondaryCodes.add(132);

    }

}
