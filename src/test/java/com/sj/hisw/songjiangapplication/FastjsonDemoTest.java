/*
 * Runs the demo program's main method with System.out sent to a UTF-8 buffer, then compares all
 * the printed text: the user as indented JSON with its null and empty fields, its toString, and a
 * last line.
 */
package com.sj.hisw.songjiangapplication;

import static org.junit.Assert.assertEquals;

import com.sj.hisw.songjiangapplication.activity.test;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** activity/test.java: the fastjson demo program. */
public class FastjsonDemoTest {

    @Test
    public void printsNullAndEmptyFieldsAsTheFeaturesSay() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            test.main(new String[0]);
        } finally {
            // Puts the old stream back in finally, so a failure in main does not leave later tests
            // printing into the buffer.
            System.setOut(old);
        }
        // Line separators are changed to "\n" first, so the exact comparison holds on any
        // platform.
        assertEquals("dev-->{\n\t\"expired\":null,\n\t\"id\":0,\n\t\"password\":\"\",\n\t\"token\":\"token\",\n\t\"username\":\"dev\"\n}\n"
                        + "User{id=0, expired=null, password='', token='token', username='dev'}\n"
                        + "shuju null\n",
                out.toString("UTF-8").replace(System.lineSeparator(), "\n"));
    }
}
