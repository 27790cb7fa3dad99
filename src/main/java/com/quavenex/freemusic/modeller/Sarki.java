package com.quavenex.freemusic.modeller;

/**
 * A song: a search result of the server (isim, adres, boyut) or a saved file (isim, yol). durum is
 * true while its download runs.
 */
public class Sarki {
    private String isim;
    private String adres;
    private String yol;
    private String boyut;
    private boolean durum;

    public Sarki(String isim, String adres, String boyut) {
        this.isim = isim;
        this.adres = adres;
        this.boyut = boyut;
    }

    public Sarki(String isim, String yol) {
        this.isim = isim;
        this.yol = yol;
    }

    public String getIsim() {
        return isim;
    }

    public String getAdres() {
        return adres;
    }

    public String getYol() {
        return yol;
    }

    public String getBoyut() {
        return boyut;
    }

    public boolean isDurum() {
        return durum;
    }

    public void setDurum(boolean durum) {
        this.durum = durum;
    }
}
