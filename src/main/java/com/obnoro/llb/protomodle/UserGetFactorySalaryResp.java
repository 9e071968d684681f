/*
 * Holds one protobuf response message with thirteen optional fields: counts, float statistics, a
 * flag, an id pair, a text name and a choice value. The ProtoField annotations map each field to
 * its wire tag. A caller fills the nested Builder through chained setters and calls build. build
 * passes every builder field to the public constructor, which then hands the builder to the
 * Message base through setBuilder. Instances are immutable once built; equals compares all
 * thirteen fields, and hashCode caches its combined value in the inherited hashCode field. No
 * field is required, so build never rejects a builder, and unset fields stay null.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * Because the class is final, the instanceof test in equals matches only this exact class, so
 * equals stays symmetric.
 */
public final class UserGetFactorySalaryResp extends Message {
    
    /**
     * The DEFAULT_ constants give the schema defaults for absent fields, but nothing in this class
     * substitutes them. A field left unset in the Builder reads as null, not as one of these
     * values.
     */
    public static final String DEFAULT_CHNNAME = "";
    
    private static final long serialVersionUID = 0;
    
    public static final Integer DEFAULT_FID = 0;
    
    public static final Float DEFAULT_AVERAGE = 0F;
    
    public static final Integer DEFAULT_UIDNUM = 0;
    
    public static final Float DEFAULT_MINSALARY = 0F;
    
    public static final Float DEFAULT_MAXSALARY = 0F;
    
    public static final Integer DEFAULT_HIGHTNUM = 0;
    
    public static final Integer DEFAULT_LOWNUM = 0;
    
    public static final Integer DEFAULT_TRUENUM = 0;
    
    public static final Integer DEFAULT_VOTENUM = 0;
    
    public static final Boolean DEFAULT_HASHVOTE = false;
    
    public static final Integer DEFAULT_CID = 0;
    
    public static final Integer DEFAULT_CHOICE = 0;
    
    /**
     * UINT32 fields are carried in a signed Integer, so a wire value above 2147483647 shows up
     * here as a negative number. The tag numbers are what identify each field on the wire, so
     * renumbering one breaks decoding against peers built from the same schema.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32)
    public final Integer fid;
    
    @ProtoField(tag = 2, type = Message.Datatype.FLOAT)
    public final Float average;
    
    @ProtoField(tag = 3, type = Message.Datatype.UINT32)
    public final Integer uidnum;
    
    @ProtoField(tag = 4, type = Message.Datatype.FLOAT)
    public final Float minsalary;
    
    @ProtoField(tag = 5, type = Message.Datatype.FLOAT)
    public final Float maxsalary;
    
    @ProtoField(tag = 6, type = Message.Datatype.UINT32)
    public final Integer hightnum;
    
    @ProtoField(tag = 7, type = Message.Datatype.UINT32)
    public final Integer lownum;
    
    @ProtoField(tag = 8, type = Message.Datatype.UINT32)
    public final Integer truenum;
    
    @ProtoField(tag = 9, type = Message.Datatype.UINT32)
    public final Integer votenum;
    
    @ProtoField(tag = 10, type = Message.Datatype.BOOL)
    public final Boolean hashvote;
    
    @ProtoField(tag = 11, type = Message.Datatype.UINT32)
    public final Integer cid;
    
    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public final String chnname;
    
    @ProtoField(tag = 13, type = Message.Datatype.UINT32)
    public final Integer choice;
    
    public UserGetFactorySalaryResp(Integer fid, Float average, Integer uidnum, Float minsalary, Float maxsalary,
            Integer hightnum, Integer lownum, Integer truenum, Integer votenum, Boolean hashvote, Integer cid,
            String chnname, Integer choice) {
        this.fid = fid;
        this.average = average;
        this.uidnum = uidnum;
        this.minsalary = minsalary;
        this.maxsalary = maxsalary;
        this.hightnum = hightnum;
        this.lownum = lownum;
        this.truenum = truenum;
        this.votenum = votenum;
        this.hashvote = hashvote;
        this.cid = cid;
        this.chnname = chnname;
        this.choice = choice;
    }
    
    /**
     * The delegating this(...) call must come first, as Java requires, so the builder reaches the
     * base class through setBuilder only after every field is assigned.
     */
    private UserGetFactorySalaryResp(Builder builder) {
        this(builder.fid, builder.average, builder.uidnum, builder.minsalary, builder.maxsalary, builder.hightnum,
                builder.lownum, builder.truenum, builder.votenum, builder.hashvote, builder.cid, builder.chnname,
                builder.choice);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof UserGetFactorySalaryResp))
            return false;
        UserGetFactorySalaryResp o = (UserGetFactorySalaryResp) other;
        // Compares fields in declaration order with the base class's two-argument equals and stops
        // at the first mismatch.
        return equals(fid, o.fid) && equals(average, o.average) && equals(uidnum, o.uidnum)
                && equals(minsalary, o.minsalary) && equals(maxsalary, o.maxsalary) && equals(hightnum, o.hightnum)
                && equals(lownum, o.lownum) && equals(truenum, o.truenum) && equals(votenum, o.votenum)
                && equals(hashvote, o.hashvote) && equals(cid, o.cid) && equals(chnname, o.chnname)
                && equals(choice, o.choice);
    }
    
    @Override
    public int hashCode() {
        // A stored hashCode of 0 means "not yet computed", so the fields are folded only on the
        // first call and the result is reused afterwards. If the fold itself yields 0, as when
        // every field is null, it is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies by 37 and adds the next field's hash, with null counting as 0.
            // Example: fid 2 with everything else null gives 2, then 74 after average, then 2738
            // after uidnum, and so on; int overflow wraps silently.
            result = fid != null ? fid.hashCode() : 0;
            result = result * 37 + (average != null ? average.hashCode() : 0);
            result = result * 37 + (uidnum != null ? uidnum.hashCode() : 0);
            // Float.hashCode works from the float's bit pattern, so 0.0f and -0.0f give different
            // hashes.
            result = result * 37 + (minsalary != null ? minsalary.hashCode() : 0);
            result = result * 37 + (maxsalary != null ? maxsalary.hashCode() : 0);
            result = result * 37 + (hightnum != null ? hightnum.hashCode() : 0);
            result = result * 37 + (lownum != null ? lownum.hashCode() : 0);
            result = result * 37 + (truenum != null ? truenum.hashCode() : 0);
            result = result * 37 + (votenum != null ? votenum.hashCode() : 0);
            result = result * 37 + (hashvote != null ? hashvote.hashCode() : 0);
            result = result * 37 + (cid != null ? cid.hashCode() : 0);
            result = result * 37 + (chnname != null ? chnname.hashCode() : 0);
            result = result * 37 + (choice != null ? choice.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    /**
     * A mutable staging area with public fields whose setters return this for chaining. No value
     * is validated, and each build call makes a new message from the current fields, so one
     * builder can be changed and built again.
     */
    public static final class Builder extends com.squareup.wire2.Message.Builder<UserGetFactorySalaryResp> {
        
        public Integer fid;
        
        public Float average;
        
        public Integer uidnum;
        
        public Float minsalary;
        
        public Float maxsalary;
        
        public Integer hightnum;
        
        public Integer lownum;
        
        public Integer truenum;
        
        public Integer votenum;
        
        public Boolean hashvote;
        
        public Integer cid;
        
        public String chnname;
        
        public Integer choice;
        
        public Builder() {
            
        }
        
        /**
         * Seeds the builder from an existing message so single fields can be changed and rebuilt.
         * The base constructor receives the same argument, and a null message leaves every field
         * unset instead of throwing.
         */
        public Builder(UserGetFactorySalaryResp message) {
            super(message);
            if (message == null)
                return;
            this.fid = message.fid;
            this.average = message.average;
            this.uidnum = message.uidnum;
            this.minsalary = message.minsalary;
            this.maxsalary = message.maxsalary;
            this.hightnum = message.hightnum;
            this.lownum = message.lownum;
            this.truenum = message.truenum;
            this.votenum = message.votenum;
            this.hashvote = message.hashvote;
            this.cid = message.cid;
            this.chnname = message.chnname;
            this.choice = message.choice;
        }
        
        public Builder fid(Integer fid) {
            this.fid = fid;
            return this;
        }
        
        public Builder average(Float average) {
            this.average = average;
            return this;
        }
        
        public Builder uidnum(Integer uidnum) {
            this.uidnum = uidnum;
            return this;
        }
        
        public Builder minsalary(Float minsalary) {
            this.minsalary = minsalary;
            return this;
        }
        
        public Builder maxsalary(Float maxsalary) {
            this.maxsalary = maxsalary;
            return this;
        }
        
        public Builder hightnum(Integer hightnum) {
            this.hightnum = hightnum;
            return this;
        }
        
        public Builder lownum(Integer lownum) {
            this.lownum = lownum;
            return this;
        }
        
        public Builder truenum(Integer truenum) {
            this.truenum = truenum;
            return this;
        }
        
        public Builder votenum(Integer votenum) {
            this.votenum = votenum;
            return this;
        }
        
        public Builder hashvote(Boolean hashvote) {
            this.hashvote = hashvote;
            return this;
        }
        
        public Builder cid(Integer cid) {
            this.cid = cid;
            return this;
        }
        
        public Builder chnname(String chnname) {
            this.chnname = chnname;
            return this;
        }
        
        public Builder choice(Integer choice) {
            this.choice = choice;
            return this;
        }
        
        /**
         * There is no checkRequiredFields call, since no field of this message is labelled
         * REQUIRED.
         */
        @Override
        public UserGetFactorySalaryResp build() {
            return new UserGetFactorySalaryResp(this);
        }
    }
}
