/*
 * Feeds a value through the added processors in insertion order, each output becoming the next
 * input; with none added, the input comes back unchanged.
 */
package com.midero.homeschool.processor;

import com.midero.homeschool.bean.BaseType;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs data through a chain of processors, pausing briefly after each one.
 */
public class DataProcessorManager {
    private List<DataProcessor> processors = new ArrayList<DataProcessor>();

    public DataProcessorManager addProcessor(DataProcessor processor) {
        processors.add(processor);
        return this;
    }

    public BaseType process(BaseType t) {
        BaseType ret = t;
        for (DataProcessor processor : processors) {
            ret = processor.process(ret);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restoring the flag makes each later sleep throw at once, so the remaining
                // processors run without the pause.
                Thread.currentThread().interrupt();
            }
        }
        return ret;
    }
}
