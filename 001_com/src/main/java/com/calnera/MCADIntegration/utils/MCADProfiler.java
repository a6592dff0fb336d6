package com.calnera.MCADIntegration.utils;

import java.util.Enumeration;
import java.util.Hashtable;

public class MCADProfiler {

	private static Hashtable taskNameTaskDataTable = new Hashtable();
	private static Hashtable taskNameTaskStartTimeTable = new Hashtable();
	
	private static final String TASK_COUNT = "TaskCount";
	private static final String TASK_DURATION = "TaskDuration";
	/**
	 * Method to note start time of a task
	 * @param taskName
	 */
	public static void taskStart(String taskName) {

		// Start time is kept as a millisecond string. Calling taskStart again for the same name
		// before taskEnd overwrites it.
		String startTime =  String.valueOf(System.currentTimeMillis());

		taskNameTaskStartTimeTable.put(taskName,startTime);
	}
	
	/**
	 * Method to note end time of a task and update the task's data with the task duration obtained between the start and end times.
	 * @param taskName
	 */
	public static void taskEnd(String taskName) {
		// taskEnd without a matching taskStart records nothing.
		String startTime = (String) taskNameTaskStartTimeTable.get(taskName);
		
		long endTime = System.currentTimeMillis();

		//call updateTaskData with the different between endTime and startTime and taskName if startTime is not null for the taskName.
		if (startTime != null) {
			long taskDuration = endTime - new Long (startTime);

			//do updateTaskData
			updateTaskData(taskName,taskDuration);
			
			// Removed so a second taskEnd without a new taskStart is ignored.
			taskNameTaskStartTimeTable.remove(taskName);
		}
	}

	/** 
	 * Method to update the task data for a given task name, with the task duration. If taskName already exists in the taskNameTaskDataTable
	 * then taskDuration should be added to the previous value of TASK_DURATION and TASK_COUNT should be incremented by 1.
	 * If the taskName does not exist, then an entry should be created and initialized for that task name.
	 * @param taskName
	 * @param taskDuration
	 */
	private static void updateTaskData(String taskName, long taskDuration) {
		// Count and total are stored as Strings. For example, runs of 40, 60 and 50 ms give
		// TaskCount 3 and TaskDuration 150, an average of 50 ms.
		if (taskNameTaskDataTable.containsKey(taskName)) {
			//this task data object exists. then get the count and previous duration, update the values and add the new entry
			Hashtable taskData = (Hashtable) taskNameTaskDataTable.get(taskName);
			String taskCount = (String) taskData.get(TASK_COUNT);
			long totalTaskDuration = new Long((String)taskData.get(TASK_DURATION)).longValue();
			taskData.put(TASK_COUNT, String.valueOf(new Long(taskCount).longValue()+1));
			taskData.put(TASK_DURATION, String.valueOf(totalTaskDuration+taskDuration));
		} else {
			Hashtable taskData = new Hashtable();
			taskData.put(TASK_COUNT,String.valueOf(1));
			taskData.put(TASK_DURATION, String.valueOf(taskDuration));
			taskNameTaskDataTable.put(taskName, taskData);
		}
	}
	
	/**
	 * Method to print profiler data. It should print the task name and the task count along with the stored task duration.
	 * After it has printed all the data to standard output, it should clear out the task name task data table.
	 *
	 */
	public static void printProfileData() {
		System.out.println ("********************************************************************************");
		System.out.println ("***************************Profiler Data****************************************");
		System.out.println ("********************************************************************************");
		//iterate through the taskNameTaskDataTable, obtain each of its task data objects and construct a string
		Enumeration taskElements = taskNameTaskDataTable.keys();
		while (taskElements.hasMoreElements()) {
			String taskName = (String)taskElements.nextElement();
			Hashtable taskDataTable = (Hashtable) taskNameTaskDataTable.get(taskName);
			
			//print task data table
			System.out.println ("TaskName        : " + taskName);
			System.out.println ("TaskCount       : " + taskDataTable.get(TASK_COUNT));
			System.out.println ("TaskDuration    : " + taskDataTable.get(TASK_DURATION));
			System.out.println ();
			
		}
		System.out.println ("********************************************************************************");
	
		// Only the totals are cleared. Pending start times stay, so a later taskEnd still records
		// them.
		taskNameTaskDataTable.clear();
	}
	
	/**
	 * Test method
	 *
	 */
	public static void main (String []argv) {
		taskStart("SomeTask");
		taskEnd("SomeTask");
		printProfileData();
	}
}
