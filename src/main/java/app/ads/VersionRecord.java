package app.ads;

/**
 * The values {@link RecordCreator} reads from a parcel: a name, two versions and two flags.
 */
public final class VersionRecord {
    public final String name;
    public final int firstVersion;
    public final int secondVersion;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public VersionRecord(String name, int firstVersion, int secondVersion, boolean firstFlag, boolean secondFlag) {
        this.name = name;
        this.firstVersion = firstVersion;
        this.secondVersion = secondVersion;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }
}
