/*
 * Process-wide holder for five lists of PricelistData, shared between screens through one lazily
 * created instance. Each list stays null until a setter stores it. The getters return the very
 * list object that was set, so changes made through any reference are seen by all readers. Only
 * getInstance is synchronized; the setters and getters are not.
 */
package com.mob.mobilewl.app;

import com.mob.mobilewl.rest.model.PricelistData;

import java.util.List;

public class Pricelist {

    //LIST
    private List<PricelistData> opPulsa;
    private List<PricelistData> opCountry;
    private List<PricelistData> nomListrik;
    private List<PricelistData> opGames;
    private List<PricelistData> opPasca;

    private static Pricelist instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private Pricelist() {
    }


    /*****************SET & GET*******************/

    //opPulsa
    public void setOpPulsa(List<PricelistData> opPulsa) {
        this.opPulsa = opPulsa;
    }

    public List<PricelistData> getOpPulsa() {
        return opPulsa;
    }

    //opCountry
    public void setOpCountry(List<PricelistData> opCountry) {
        this.opCountry = opCountry;
    }

    public List<PricelistData> getOpCountry() {
        return opCountry;
    }

    //nomListrik
    public void setNomListrik(List<PricelistData> nomListrik) {
        this.nomListrik = nomListrik;
    }

    public List<PricelistData> getNomListrik() {
        return nomListrik;
    }

    //opGames
    public void setOpGames(List<PricelistData> opGames) {
        this.opGames = opGames;
    }

    public List<PricelistData> getOpGames() {
        return opGames;
    }

    //opPasca
    public void setOpPasca(List<PricelistData> opPasca) {
        this.opPasca = opPasca;
    }

    public List<PricelistData> getOpPasca() {
        return opPasca;
    }

    //GET INSTANCE
    public static synchronized Pricelist getInstance() {
        if (instance == null) {
            instance = new Pricelist();
        }
        return instance;
    }

}
