// Stand-in for JcPlayer's JcStatus (not served): the audio that a status report is about.
package com.example.jean.jcplayer;

public class JcStatus {
    private final JcAudio jcAudio;

    public JcStatus(JcAudio jcAudio) {
        this.jcAudio = jcAudio;
    }

    public JcAudio getJcAudio() {
        return jcAudio;
    }
}
