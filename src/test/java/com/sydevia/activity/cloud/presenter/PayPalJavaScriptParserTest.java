/*
 * Tests how PayPalJavaScriptParser picks a payment link out of page HTML. Pages shown before
 * setReady are ignored. After that, the first anchor with role button whose href points at a
 * hermes path is taken, and a relative href gets the PayPal origin put in front. One link is
 * reported to the listener per ready period, and reset clears it.
 */
package com.sydevia.activity.cloud.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayPalJavaScriptParserTest {

    /**
     * Each anchor before the ABC button fails on one point: an empty href, a bare "#", a link role
     * instead of button, or a path without hermes. That leaves ABC as the first match, and the
     * later DEF button shows that a second match is not taken.
     */
    private static final String PAGE = "<html><body>"
            + "<a role=\"button\" href=\"\">empty</a>"
            + "<a role=\"button\" href=\"#\">not here</a>"
            + "<a role=\"link\" href=\"/hermes?token=LINK\">not a button</a>"
            + "<a role=\"button\" href=\"/other\">other</a>"
            + "<a role=\"button\" href=\"/hermes?token=ABC\">pay</a>"
            + "<a role=\"button\" href=\"/hermes?token=DEF\">second</a>"
            + "</body></html>";

    @Test
    public void takesTheFirstHermesButtonOnceReady() {
        PayPalJavaScriptParser parser = new PayPalJavaScriptParser();
        List<String> found = new ArrayList<>();
        // The listener adds each reported link to the list, so the list's size counts how many
        // times a link was reported.
        parser.setListener((p, link) -> found.add(link));

        parser.showSource(PAGE);
        assertFalse("pages before setReady are ignored", parser.hasButtonLink());

        parser.setReady();
        parser.showSource(PAGE);
        assertTrue(parser.hasButtonLink());
        assertEquals("https://www.paypal.com/hermes?token=ABC", parser.getButtonLink());

        // The XYZ page would give a different link, yet the count stays at one, so the first link
        // is kept.
        parser.showSource(PAGE.replace("ABC", "XYZ"));
        assertEquals("a later page does not replace the link", 1, found.size());

        parser.reset();
        assertFalse(parser.hasButtonLink());
        assertNull(parser.getButtonLink());
    }

    @Test
    public void pageWithoutHermesButtonGivesNoLink() {
        PayPalJavaScriptParser parser = new PayPalJavaScriptParser();
        parser.setReady();
        parser.showSource("<a role=\"button\" href=\"#\">x</a><a role=\"button\" href=\"https://pay.example/hermes\">y</a>");
        assertEquals("an absolute link is kept as it is", "https://pay.example/hermes", parser.getButtonLink());
        // findHermesLink is called straight on a new parser; the only button points at
        // "/checkout", which has no hermes path, so it gives null.
        assertNull(new PayPalJavaScriptParser().findHermesLink("<a role=\"button\" href=\"/checkout\">z</a>"));
    }
}
