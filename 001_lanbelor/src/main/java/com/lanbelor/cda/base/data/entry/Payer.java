/*
 * Holds the insurance details attached to a visit as a serializable entry: a policy identifier, a
 * coded coverage category, three person roles (payer, covered member, subscriber) and a health
 * plan. Every field may be null and is stored and returned as-is by its accessor pair, with no
 * validation or copying, and toString prints them all.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;

import java.io.Serializable;

/**
 * 描述就诊保险信息(保险类型、付费人等)
 */
public class Payer extends Entry implements Serializable {
    /**
     * Fixed serial version, so serialized Payer objects stay readable only while this value is
     * kept unchanged.
     */
    private static final long serialVersionUID = -5842800961653928559L;
    private Identifier objPolicyId;             //【rim】保单号
    private ConceptDescriptor objCoverageType;  //【rim】保险类别
    private MedicalPerson objCoveragePayer;     //【rim】承保人（付费方）
    private MedicalPerson objPolicyMember;      //【rim】被承保人
    private MedicalPerson objPolicySubscriber;  //【rim】保险分配者
    private HealthPlan objHealthPlan;           //【rim】健康计划

    /**
     * Leaves every field null; callers fill it through the setters, so any getter may return null
     * until then.
     */
    public Payer() {
        this.objPolicyId = null;
        this.objCoverageType = null;
        this.objCoveragePayer = null;
        this.objPolicyMember = null;
        this.objPolicySubscriber = null;
        this.objHealthPlan = null;
    }

    /**
     * 参数按 Rim 结构的 Payer（节点名称）进行排序
     *
     * @param objPolicyId
     * @param objCoverageType
     * @param objCoveragePayer
     * @param objPolicyMember
     * @param objPolicySubscriber
     * @param objHealthPlan
     */
    public Payer(
            Identifier objPolicyId,
            ConceptDescriptor objCoverageType,
            MedicalPerson objCoveragePayer,
            MedicalPerson objPolicyMember,
            MedicalPerson objPolicySubscriber,
            HealthPlan objHealthPlan
    ) {
        // Stores each argument as given, including nulls; the argument order follows the Payer
        // node order, so swapping the three MedicalPerson arguments still compiles but silently
        // assigns the wrong roles.
        this.objPolicyId = objPolicyId;
        this.objCoverageType = objCoverageType;
        this.objCoveragePayer = objCoveragePayer;
        this.objPolicyMember = objPolicyMember;
        this.objPolicySubscriber = objPolicySubscriber;
        this.objHealthPlan = objHealthPlan;
    }

    //--方法分隔符（Getter && Setter）

    public Identifier getPolicyId() {
        return objPolicyId;
    }

    public void setPolicyId(Identifier objPolicyId) {
        // Keeps the caller's Identifier reference rather than a copy, so later changes to that
        // object show up in this Payer too.
        this.objPolicyId = objPolicyId;
    }

    public ConceptDescriptor getCoverageType() {
        return objCoverageType;
    }

    public void setCoverageType(ConceptDescriptor objCoverageType) {
        this.objCoverageType = objCoverageType;
    }

    public MedicalPerson getCoveragePayer() {
        return objCoveragePayer;
    }

    public void setCoveragePayer(MedicalPerson objCoveragePayer) {
        this.objCoveragePayer = objCoveragePayer;
    }

    public MedicalPerson getPolicyMember() {
        return objPolicyMember;
    }

    public void setPolicyMember(MedicalPerson objPolicyMember) {
        this.objPolicyMember = objPolicyMember;
    }

    public MedicalPerson getPolicySubscriber() {
        return objPolicySubscriber;
    }

    public void setPolicySubscriber(MedicalPerson objPolicySubscriber) {
        this.objPolicySubscriber = objPolicySubscriber;
    }

    public HealthPlan getHealthPlan() {
        return objHealthPlan;
    }

    public void setHealthPlan(HealthPlan objHealthPlan) {
        this.objHealthPlan = objHealthPlan;
    }

    @Override
    public String toString() {
        // Prints HealthPlan third, ahead of the person fields, unlike the declaration order; a
        // null field appears as the text null.
        return "Payer [PolicyId=" + objPolicyId
                + ", CoverageType=" + objCoverageType
                + ", HealthPlan=" + objHealthPlan
                + ", CoveragePayer=" + objCoveragePayer
                + ", PolicyMember=" + objPolicyMember
                + ", PolicySubscriber=" + objPolicySubscriber + "]";
    }
}
