/*
 * Holds a VariableList, a DataSetList and a save type as one unit. Lookups by name or index,
 * additions and counts pass straight to the two lists. clone gives each copy the objects returned
 * by the lists' own clone methods rather than the originals.
 */
package com.alvavia.xplatform.data;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlatformData implements Cloneable, Serializable {
   private static final long serialVersionUID = -6625480209310443703L;

   private VariableList varList;
   private DataSetList dsList;
   /**
    * Starts as DataSet.SAVE_TYPE_NONE; this class only stores the value and never checks it.
    */
   private int saveType;

   public PlatformData() {
      varList = new VariableList();
      dsList = new DataSetList();
      saveType = DataSet.SAVE_TYPE_NONE;
   }

   public int getSaveType() {
      return saveType;
   }

   public void setSaveType(int saveType) {
      this.saveType = saveType;
   }

   public Variable getVariable(String name) {
      return varList.get(name);
   }

   public Variable getVariable(int index) {
      return varList.get(index);
   }

   public void addVariable(Variable var) {
      varList.add(var);
   }

   public int getVariableCount() {
      return varList.size();
   }

   public VariableList getVariableList() {
      return varList;
   }

   /**
    * Stores the given list by reference, so later changes the caller makes to it show up here.
    */
   public void setVariableList(VariableList varList) {
      this.varList = varList;
   }

   public DataSet getDataSet(String name) {
      return dsList.get(name);
   }

   public DataSet getDataSet(int index) {
      return dsList.get(index);
   }

   public void addDataSet(DataSet ds) {
      dsList.add(ds);
   }

   public int getDataSetCount() {
      return dsList.size();
   }

   public DataSetList getDataSetList() {
      return dsList;
   }

   public void setDataSetList(DataSetList dsList) {
      this.dsList = dsList;
   }

   /**
    * When cloning fails, it logs the error and returns null instead of throwing, so callers must
    * check the result.
    */
   public PlatformData getClone() {
      try {
         return (PlatformData) clone();
      } catch (CloneNotSupportedException ex) {
         Log log = LogFactory
            .getLog(PlatformData.class);

         if (log.isErrorEnabled()) {
            log.error("Could not clone", ex);
         }
      }

      return null;
   }

   /**
    * super.clone copies fields shallowly, so both list references are then replaced by clones and
    * the copy shares neither list with this object.
    */
   public Object clone() throws CloneNotSupportedException {
      PlatformData result = (PlatformData) super.clone();
      result.varList = (VariableList) this.varList.clone();
      result.dsList = (DataSetList) this.dsList.clone();

      return result;
   }
}
