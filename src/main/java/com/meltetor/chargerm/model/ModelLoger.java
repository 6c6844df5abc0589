/*
 * Keeps a growing in-memory log of output voltage, battery temperature and output current for
 * channels 0 and 1. Each info update adds one sample per channel, and a channel's log is cleared
 * whenever its op mode is NONE or ERROR.
 */
package com.meltetor.chargerm.model;

import java.util.ArrayList;

public class ModelLoger
{
    // Members
    private ArrayList<Float> mVoltages[];
    private ArrayList<Float> mTemperatures[];
    private ArrayList<Float> mCurrents[];


    public ModelLoger()
    {
        // Raw arrays, because Java cannot create arrays of a generic type; indexes 0 and 1 are the
        // channels, and any other index throws.
        mVoltages = new ArrayList[2];
        mTemperatures = new ArrayList[2];
        mCurrents = new ArrayList[2];


        mVoltages[0] = new ArrayList<Float>();
        mTemperatures[0] = new ArrayList<Float>();
        mCurrents[0] = new ArrayList<Float>();

        mVoltages[1] = new ArrayList<Float>();
        mTemperatures[1] = new ArrayList<Float>();
        mCurrents[1] = new ArrayList<Float>();
    }


    public void OnUpdateInfo(Model model)
    {
        OnUpdateInfo(model, 0);
        OnUpdateInfo(model, 1);
    }


    private void OnUpdateInfo(Model model, int channel)
    {
        // Op modes NONE and ERROR reset the log of the channel
        if (model.GetInfoOpMode(channel) == Model.OPMODE_NONE || model.GetInfoOpMode(channel) == Model.OPMODE_ERROR)
        {
            mVoltages[channel].clear();
            mTemperatures[channel].clear();
            mCurrents[channel].clear();
        }
        else
        {
            // All three lists grow together, so one index refers to the same sample in each.
            mVoltages[channel].add(model.GetInfoOutputVoltage(channel));
            mTemperatures[channel].add(model.GetInfoBattTemp(channel));
            mCurrents[channel].add(model.GetInfoOutputCurrent(channel));
        }

    }



    // Getter / Setter
    public ArrayList<Float> GetOutputVoltages(int channel)
    {
        // Returns the stored list itself, so later updates show up in it and changes the caller
        // makes alter the log.
        return mVoltages[channel];
    }

    public ArrayList<Float> GetOutputBatteryTemps(int channel)
    {
        return mTemperatures[channel];
    }

    public ArrayList<Float> GetOutputCurrent(int channel)
    {
        return mCurrents[channel];
    }
}
