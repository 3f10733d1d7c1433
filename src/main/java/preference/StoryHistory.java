/*
 * Keeps a ten-entry history of story strings as byte arrays in a Vector, oldest at index 0 and
 * newest at the end, backed by an RMS store named "storyHistory". The constructor loads the ten
 * records or fills placeholders. addStory changes the list only in memory, and saveRecords must be
 * called to persist it.
 */
package preference;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class StoryHistory
{
	private Vector stories;
    private boolean verbose=false;
    
    public StoryHistory()
    {
        stories=new Vector();
        openStore();
    }
    private void openStore()
	{
		try {
			RecordStore rs = RecordStore.openRecordStore("storyHistory", true);
			// A store with fewer than ten records is ignored and replaced in memory by ten
			// placeholder entries; nothing is written until saveRecords.
			if ( rs.getNumRecords() < 10) {
				fillEmptyRecords();
			}
			else {
				readRecords(rs);
			}
			if(verbose)System.out.println("There are "+rs.getNumRecords()+"records");
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Initialize Error-Cannot open Record Store");
		}
	}
    private void fillEmptyRecords() {
    	String story="( empty record )";
    	
    	for(int i=0;i<10;i++){
    		stories.addElement(story.getBytes());
    	}
	}
    /**
     * An equal entry moves to the newest position, and a new one evicts the oldest, so the size
     * stays ten. For example, adding "x" when absent removes index 0 and appends "x".
     */
    public final void addStory(final String story) {
		//check if we have the same record in history
    	for(int i=0;i<10;i++){
    		String aStory=new String((byte[])stories.elementAt(i));
    		if (aStory.equals(story)){
    	        // same record, push the existing record to last and return
    			stories.removeElementAt(i);
    			stories.addElement(story.getBytes());
    			return;
    		}
    	}
    	//no this entry, push a new one
    	pushRecord(story.getBytes());
    }
    private byte[] getStory(final int index){
    	return (byte[])stories.elementAt(index);
    }
    public final String[] getStories(){
    	String[] ss=new String[stories.size()];
    	
    	int j=0;
    	// Walks backwards so the returned array lists the newest story first.
    	for(int i=stories.size()-1;i>=0;i--){
			ss[j++]=new String((byte[])stories.elementAt(i));
    	}
    	return ss;
    }
    private void pushRecord(final byte[] bs) {
    	stories.removeElementAt(0);
    	stories.addElement(bs);
	} 
    private void readRecords(final RecordStore rs) {
		byte[] recData;
		int len;
		try {
			for (int i = 1; i <= 10; i++) {
				len = rs.getRecordSize(i);
				recData = new byte[len];
				rs.getRecord(i, recData, 0);
				stories.addElement(recData);
				if(verbose) System.err.println(new String(recData));
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
    public final void saveRecords() {
		RecordStore rs = null;
		try {
			// Deleting resets record ids, so the rewrite gets ids 1 to 10 as readRecords expects.
			// The exception raised when no store exists is ignored.
			RecordStore.deleteRecordStore("storyHistory");
		} catch (Exception ee) {
		}
		try {
			rs = RecordStore.openRecordStore("storyHistory", true);

			for (int i = 0; i < 10 ; i++) {	
				rs.addRecord(getStory(i), 0, getStory(i).length);
				if(verbose) System.err.println(new String(getStory(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed on a failed add too, so the store is not left open.
			try {
				if (rs != null) rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
}
